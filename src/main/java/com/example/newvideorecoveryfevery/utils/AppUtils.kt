/*
 * Shared static helpers and flags live in a companion object. Four mutable fields hold
 * interstitial and native load flags and counters for any caller, and nothing here resets them.
 * The functions are independent of one another and of those fields. They list writable storage
 * mount points by parsing the output of the mount command, test whether a path decodes as a
 * bitmap, resolve the application label, and set or clear window flag bits.
 */
package com.example.newvideorecoveryfevery.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import android.view.Window
import java.util.HashSet
import java.util.Locale

class AppUtils {

    companion object {

        /**
         * Process-wide mutable state shared by every caller, with no synchronization here.
         */
        var admobInterstitialLoaded = false
        var admobNativeLoaded: Boolean = false
        var admobNativeCount: Int = 0
        var admobInterstitialCount = 0


        /**
         * Drops any line that mentions asec, and any token that contains vold. From each remaining
         * line that matches the writable-volume regex, it keeps every token starting with a slash.
         */
        @JvmStatic
        fun getStorageMountInfo(): HashSet<String> {

            val location = HashSet<String>()
            var output: String? = ""
            val reg = Regex("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")
            val s = StringBuilder()

            try {
                val process = ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start()
                // Waits for the process to exit, then reads its merged output and error stream in
                // 1 KB chunks.
                process.waitFor()
                val inputStream = process.inputStream
                val buffer = ByteArray(1024)
                var read: Int
                while (inputStream.read(buffer).also { read = it } != -1) {
                    s.append(String(buffer, 0, read))
                }
                inputStream.close()
            } catch (e: Exception) {
                // On failure the builder stays partial or empty, so the result may hold only the
                // external storage path.
                println("Error = " + e.message)
            }

            output = s.toString()

            // keep mount points of writable vold-managed volumes
            val lines = output.split("\n").toTypedArray()
            for (line in lines) {
                if (!line.lowercase(Locale.US)
                        .contains("asec")
                ) {
                    if (reg.matches(line)) {
                        val parts =
                            line.split(" ").toTypedArray()
                        for (part in parts) {
                            // For example, the line '/dev/block/vold/179:1 /storage/sdcard1 vfat
                            // rw' yields only /storage/sdcard1, because the device token contains
                            // vold.
                            if (part.startsWith("/")) if (!part.lowercase(Locale.US)
                                    .contains("vold")
                            ) location.add(part)
                        }
                    }
                }
            }
            // Added unconditionally, so the returned set is never empty.
            location.add(Environment.getExternalStorageDirectory().absolutePath)
            return location
        }


        @JvmStatic
        fun isImage(path: String): Boolean {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            // With inJustDecodeBounds set, only the bounds are decoded and no pixels are
            // allocated; the sizes stay -1 when decoding fails, so unreadable or non-image files
            // return false.
            return options.outWidth != -1 && options.outHeight != -1
        }


        fun getApplicationName(context: Context): String {
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            // A labelRes of 0 means the label is not a string resource, so the literal
            // nonLocalizedLabel is used instead.
            return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
                stringId
            )
        }

        fun setWindowFlag(bits: Int, on: Boolean, window: Window) {
            val attributes = window.attributes
            if (on) {
                attributes.flags = attributes.flags or bits
            } else {
                attributes.flags = attributes.flags and bits.inv()
            }
            // Reassigning the attributes makes the window apply the changed flags.
            window.attributes = attributes
        }


    }
}
