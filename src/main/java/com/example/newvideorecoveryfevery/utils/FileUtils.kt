/*
 * Stateless file helpers. getAllDisksRoots finds writable mounted volumes by parsing the mount
 * command output, the extension checks classify paths as video, document or audio, and copyFile
 * streams one file into another. The two duplicate finders take a target and a candidate list, and
 * each first keeps only candidates of equal byte length at a different path. After that filter,
 * getIdenticalFiles compares whole contents through isSameFile. isIdenticalToAnyOther instead
 * compares a single decoded frame from each video.
 */
package com.example.newvideorecoveryfevery.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import com.example.newvideorecoveryfevery.model.FileModel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.HashSet
import java.util.Locale

object FileUtils {

    /**
     * Keeps slash-prefixed tokens, except those containing vold, from lines that match the
     * writable-volume regex and do not mention asec. The primary external storage path is always
     * added, so the result is never empty.
     */
    fun getAllDisksRoots(): HashSet<String> {
        val diskRootSet: HashSet<String> = HashSet<String>()

        //Regex
        val reg = Regex("(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*")
        val s = StringBuilder()
        try {
            val process: Process =
                ProcessBuilder().command("mount").redirectErrorStream(true).start()
            process.waitFor()
            val inputStream: InputStream = process.getInputStream()
            val buffer = ByteArray(1024)
            var read: Int
            while (inputStream.read(buffer).also { read = it } != -1) {
                s.append(String(buffer, 0, read))
            }
            inputStream.close()
        } catch (e: Exception) {
            // A failed mount call leaves the output empty, and only the external storage path is
            // returned.
            e.printStackTrace()
        }

        // parse output
        val output: String = s.toString()

        val lines = output.split("\n").toTypedArray()
        for (line in lines) {
            if (!line.lowercase(Locale.US).contains("asec")) {
                if (reg.matches(line)) {
                    val parts = line.split(" ").toTypedArray()
                    for (part in parts) {
                        if (part.startsWith("/")) if (!part.lowercase(Locale.US)
                                .contains("vold")
                        ) diskRootSet.add(part)
                    }
                }
            }
        }
        diskRootSet.add(Environment.getExternalStorageDirectory().absolutePath)
        return diskRootSet
    }

    /**
     * Decodes only the bounds; a file that cannot be decoded leaves outWidth and outHeight at -1
     * and returns false.
     */
    fun isFileImage(filePath: String?): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth != -1 && options.outHeight != -1
    }

    /**
     * Throws if the source is missing or the destination cannot be opened; use closes both streams
     * even when a read or write fails.
     */
    @Throws(IOException::class)
    fun copyFile( src:File, desFile:File) {
        val input: InputStream = FileInputStream(src)
        val out: OutputStream = FileOutputStream(desFile)

        // Transfer bytes from in to out
        input.use { out.use {
            val buf = ByteArray(1024)
            var len: Int
            // Copies 1 KB at a time until read returns -1 at end of stream.
            while ((input.read(buf).also { len = it }) > 0) {
                out.write(buf, 0, len)
            }
        } }
    }

    /**
     * Returns every candidate whose byte length equals the target's and whose frame, taken at half
     * the reported duration value, is pixel-identical to the target's frame. If the target has no
     * duration or frame, or throws, the result is an empty list.
     */
    fun isIdenticalToAnyOther(
        fileToCheck: FileModel,
        listToCompareTo: ArrayList<FileModel>,
        mode: Int
    ): ArrayList<FileModel> {
        val identicalVideos: ArrayList<FileModel> = ArrayList<FileModel>()
        var currentBitmap: Bitmap? = null
        val file = File(fileToCheck.path)
        val options: BitmapFactory.Options
        options = BitmapFactory.Options()
        options.inSampleSize = 4
        try {
            val mmr: MediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mmr.setDataSource(fileToCheck.path)
                val duration: String =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?: return identicalVideos
                val timeInmillisec = duration.toLong()
                // OPTION_NEXT_SYNC takes the sync frame at or after the requested time.
                val image: Bitmap = mmr.getFrameAtTime(
                    timeInmillisec / 2,
                    MediaMetadataRetriever.OPTION_NEXT_SYNC
                ) ?: return identicalVideos
                currentBitmap = image
            } finally { mmr.release() }
        } catch (e: Exception) {
            return identicalVideos
        }
        var sizeSame: Boolean = false
        for (model in listToCompareTo) {
            // Length is checked first, so frames are decoded only for same-size candidates.
            sizeSame = File(model.path).length() == file.length()
            // Matching on path keeps the target itself out of its own result.
            if (sizeSame && fileToCheck.path != model.path) {
                // same size: compare the middle frames of both videos
                val otherBitmap: Bitmap?
                try {
                    val mmr: MediaMetadataRetriever = MediaMetadataRetriever()
                    try {
                        mmr.setDataSource(model.path)
                        val duration: String =
                            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                ?: continue
                        val timeInmillisec = duration.toLong()
                        otherBitmap = mmr.getFrameAtTime(
                            timeInmillisec / 2,
                            MediaMetadataRetriever.OPTION_NEXT_SYNC
                        )
                    } finally { mmr.release() }

                } catch (e: Exception) {
                    println("isSame: sizeSame: exception")
                    continue
                }
                // sameAs needs equal dimensions, configuration and pixels.
                if (otherBitmap != null && otherBitmap.sameAs(currentBitmap)) {
                    identicalVideos.add(model)
                }
            }
        }
        return identicalVideos
    }

    /**
     * Keeps candidates with the same length and a different path whose contents match byte for
     * byte; an empty target never matches.
     */
    fun getIdenticalFiles(targetFile: FileModel, filesToCompareTo: ArrayList<FileModel>): ArrayList<FileModel> {
        val files: ArrayList<FileModel> = ArrayList<FileModel>()
        val file = File(targetFile.path)
        for (model in filesToCompareTo) {
            if (File(model.path).length() == file.length()) {
                if (file.path != model.path) {
                    if (isSameFile(file, File(model.path))) {
                        files.add(model)
                    }
                }
            }
        }
        return files
    }

    // compares equal-length non-empty files byte for byte
    private fun isSameFile( file1:File, file2:File):Boolean {
        if (file1.length() != file2.length()) {
            return false
        }
        if (file1.length() == 0L) {
            // Empty files are never reported as identical, even to each other.
            return false
        }
        val is1 = FileInputStream(file1).buffered()
        val is2 = FileInputStream(file2).buffered()
        var byte1 = 0
        var match = true
        is1.use { is2.use {
            // Both streams advance together until a byte differs or the first stream ends. For
            // example, comparing ab with ab reads a and a, then b and b, then -1 and -1, so the
            // loop exits with match still true.
            while (match && byte1 != -1) {
                byte1 = is1.read()
                match = byte1 == is2.read()
            }
        } }
        return match
    }

    /**
     * The suffix checks are case-sensitive, so clip.MP4 returns false; the same holds for isDOCS
     * and isAudio.
     */
    fun isVideo(path: String): Boolean {
        return path.endsWith(".mp4") || path.endsWith(".wmv") || path.endsWith(".flv") || path.endsWith(
            ".avi"
        ) || path.endsWith(".3gp") || path.endsWith(".webm") || path.endsWith(
            ".mkv"
        )
    }

    fun isDOCS(path: String): Boolean {
        return path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".odt") ||
                path.endsWith(".ods") || path.endsWith(".xls") || path.endsWith(".xlsx") ||
                path.endsWith(".ppt") || path.endsWith(".pptx") || path.endsWith(".pdf") ||
                path.endsWith(".txt") || path.endsWith(".html") || path.endsWith(".htm")
    }

    fun isAudio(path: String): Boolean {
        return path.endsWith(".mp3") || path.endsWith(".wav") || path.endsWith(".aac") || path.endsWith(
            ".wma"
        ) || path.endsWith(".flac")
    }

}
