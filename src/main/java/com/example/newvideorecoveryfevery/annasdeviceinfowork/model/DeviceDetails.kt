/*
 * A title and its value, shown as one row by DeviceDetailsAdapter.
 */
package com.example.newvideorecoveryfevery.annasdeviceinfowork.model

class DeviceDetails(val title: String, val value: String)
