// Stand-in for the SMS code reader library's listener (the library is served by no registry here).
package swarajsaaj.smscodereader.interfaces

interface OTPListener {
    fun otpReceived(messageText: String?)
}
