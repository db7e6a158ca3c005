/*
 * Declares LargeFilesScanning, an empty class with no members or behavior.
 */
package com.example.newvideorecoveryfevery.utils

class LargeFilesScanning
