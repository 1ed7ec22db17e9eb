/*
 * Declares the consultation operations: listing experts, sending a message to a recipient id, and
 * fetching a consultation for a recipient id. Each takes phone and key and answers through its own
 * callback, either with typed data or with onFailed and a text message.
 */
package com.obbeno.bundatexttalk.data.source.jobs.consultation

import com.obbeno.bundatexttalk.data.model.Consultation
import com.obbeno.bundatexttalk.data.model.ListExpert
import com.obbeno.bundatexttalk.data.model.SendConsultation

interface ConsultationDataSource {

    fun getListExpert(phone: String, key: String, callback: GetListExpertCallback)

    fun sendConsultationMessage(phone: String, key: String, message:String, to_id:Int, callback: SendConsultationCallback)

    fun getConsultation(phone: String, key: String, to_id:Int, callback: GetConsultationCallback)

    /**
     * Unlike the other operations, this takes no callback and returns nothing.
     */
    fun clearDisposable()

    /**
     * Each callback pairs one success method with an onFailed that receives only a message string.
     */
    interface GetListExpertCallback {

        fun onSuccessGetListExpert(data: ListExpert)

        fun onFailed(errorMessage: String)
    }

    interface SendConsultationCallback {

        fun onSuccessSendMessage(data: SendConsultation)

        fun onFailed(errorMessage: String)
    }

    interface GetConsultationCallback {

        fun onSuccessConsultation(data: Consultation)

        fun onFailed(errorMessage: String)
    }
}
