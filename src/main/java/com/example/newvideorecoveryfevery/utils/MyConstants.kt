/*
 * Groups fixed codes into nested interfaces whose companion objects hold const values, so callers
 * write names such as MyConstants.ScanningType.QUICK. The codes cover main-screen targets, the
 * selected file type, scan mode, intent extra keys, output folders, device-info sections and
 * country codes. Numbers repeat across groups, so a code is only meaningful inside its own group.
 */
package com.example.newvideorecoveryfevery.utils

interface MyConstants {


    interface MainScreenNavigation{
        companion object{
            const val VIDEO = 0
            const val IMAGE = 1
            const val APK_INFO = 2
            const val RESTORED = 3
            const val DEVICE_INFO = 4
            const val BACK = 5
            const val DOCS = 6
            const val AUDIO = 6

        }
    }


    /**
     * Numbering starts at 1, so VIDEO is 1 here but 0 in MainScreenNavigation.
     */
    interface ItemSelected{
        companion object{
            const val VIDEO = 1
            const val DOCUMENT = 2
            const val IMAGE = 3
            const val AUDIO = 4

        }
    }

    interface NavigateFromFolders{
        companion object{
            const val FINISH = 0
            const val TO_VIDEOS = 1
        }
    }

    interface ScanningType{
        companion object {
            const val QUICK = 1
            const val DEEP = 2
        }
    }

    /**
     * Each value equals its own name. Sender and receiver must use the same constant for the extra
     * to be found.
     */
    interface IntentType{
        companion object {
            const val SCANNING_TYPE = "SCANNING_TYPE"
            const val FOLDER = "FOLDER"
            const val INFO = "INFO"
            const val FILE_TYPE = "FILE_TYPE"

        }
    }

    /**
     * Each path starts with "/", so it is meant to follow a base directory, as in base +
     * VIDEOS_PATH.
     */
    interface FilePath{
        companion object{
            const val VIDEOS_PATH = "/Video Recovery (Fevery)/Videos"
            const val IMAGE_PATH = "/Video Recovery (Fevery)/Images"
            const val DOCS_PATH = "/Video Recovery (Fevery)/Documents"
            const val AUDIO_PATH = "/Video Recovery (Fevery)/Audios"
        }
    }

    interface DeviceInfoSelected{
        companion object{
            const val BATTERY = 0
            const val DEVICE_INFO = 1
            const val SYSTEM_INFO = 2
            const val CPU = 3
            const val STORAGE = 4
            const val DISPLAY = 5
            const val SENSORS = 6
            const val NETWORK = 7
        }
    }

    /**
     * These are two-letter ISO 3166-1 country codes.
     */
    interface CountryISOCodes{
        companion object{
            const val USA = "US"
            const val SAUDIA = "SA"
            const val INDIA = "IN"
        }
    }

}
