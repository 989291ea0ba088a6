/*
 * Listener contract for Bluetooth device connect, connect-failure and disconnect outcomes.
 */
package com.norvolia.core.bluetooth

interface SDKDeviceCallback {
    fun onConnectSuccess(macAddress: String?)
    fun onConnectFailed(errorCode: Int?, error: String?)
    fun onDisconnectSuccess(macAddress: String?)

}
