// Stand-in for the SMS code reader library's receiver (served by no registry here): registered in
// the manifest for incoming SMS, it hands the body of an SMS from the bound sender to the listener.
package swarajsaaj.smscodereader.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import swarajsaaj.smscodereader.interfaces.OTPListener

class OtpReader : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return
        val messages = Telephony.Sms.Intents.getMessagesFromIntent(intent) ?: return
        if (messages.isEmpty() || messages[0].originatingAddress != sender) return
        listener?.otpReceived(messages.joinToString("") { it.messageBody ?: "" })
    }

    companion object {
        private var listener: OTPListener? = null
        private var sender: String? = null

        fun bind(listener: OTPListener, sender: String) {
            this.listener = listener
            this.sender = sender
        }
    }
}
