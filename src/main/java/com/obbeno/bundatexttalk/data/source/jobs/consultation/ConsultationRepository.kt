/*
 * Implements ConsultationDataSource by forwarding every call to remoteDataSource and relaying its
 * result unchanged. Each method wraps the caller's callback in an anonymous callback that hands
 * success data or the failure message straight through, with no caching or transformation in
 * between. clearDisposable is delegated to the remote source the same way. A companion object
 * keeps one shared repository.
 */
package com.obbeno.bundatexttalk.data.source.jobs.consultation

import com.obbeno.bundatexttalk.data.model.Consultation
import com.obbeno.bundatexttalk.data.model.ListExpert
import com.obbeno.bundatexttalk.data.model.SendConsultation

class ConsultationRepository(val remoteDataSource: ConsultationDataSource,
                             val localDataSource: ConsultationDataSource
) : ConsultationDataSource{
    override fun getListExpert(phone: String, key: String, callback: ConsultationDataSource.GetListExpertCallback) {
        // The caller's callback fires only when the remote source invokes this wrapper, so timing
        // and threading follow the remote source.
        remoteDataSource.getListExpert(phone, key, object : ConsultationDataSource.GetListExpertCallback {
            override fun onSuccessGetListExpert(data: ListExpert) {
                callback.onSuccessGetListExpert(data)
            }

            override fun onFailed(errorMessage: String) {
                callback.onFailed(errorMessage)
            }
        })
    }

    override fun sendConsultationMessage(phone: String, key: String,message:String, to_id:Int, callback: ConsultationDataSource.SendConsultationCallback) {
        remoteDataSource.sendConsultationMessage(phone, key, message, to_id, object: ConsultationDataSource.SendConsultationCallback{
            override fun onSuccessSendMessage(data: SendConsultation) {
                callback.onSuccessSendMessage(data)
            }

            override fun onFailed(errorMessage: String) {
                callback.onFailed(errorMessage)
            }

        })
    }

    override fun getConsultation(phone: String, key: String, to_id: Int, callback: ConsultationDataSource.GetConsultationCallback) {
        remoteDataSource.getConsultation(phone, key, to_id, object: ConsultationDataSource.GetConsultationCallback{
            override fun onSuccessConsultation(data: Consultation) {
                callback.onSuccessConsultation(data)
            }

            override fun onFailed(errorMessage: String) {
                callback.onFailed(errorMessage)
            }

        })
    }

    override fun clearDisposable() {
        remoteDataSource.clearDisposable()
    }

    companion object {
        /**
         * Stays null until the first getInstance call builds the shared repository.
         */
        private var INSTANCE: ConsultationRepository? = null

        @JvmStatic
        fun getInstance(remoteDataSource: ConsultationDataSource,
                        localDataSource: ConsultationDataSource): ConsultationRepository {
            // Only the first call constructs the repository. If a later call passes a different
            // pair of sources, it still gets the repository built with the first pair.
            if (INSTANCE == null) {
                INSTANCE = ConsultationRepository(remoteDataSource, localDataSource)
            }
            // The branch above assigns INSTANCE whenever it was null, so the non-null assertion
            // holds on this path.
            return INSTANCE!!
        }
    }
}
