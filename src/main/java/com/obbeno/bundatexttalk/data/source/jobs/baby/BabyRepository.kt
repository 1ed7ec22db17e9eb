/*
 * Implements BabyDataSource by handing each call to the remote source with its arguments
 * unchanged. A new anonymous callback relays the remote success or failure to the caller's
 * callback. Nothing is cached, transformed or retried on the way. Shared access goes through
 * getInstance, which keeps one repository in the companion object.
 */
package com.obbeno.bundatexttalk.data.source.jobs.baby

import com.obbeno.bundatexttalk.data.model.AddBaby
import com.obbeno.bundatexttalk.data.model.DataBaby
import com.obbeno.bundatexttalk.data.model.UpdateBaby

class BabyRepository(
    val remoteDataSource: BabyDataSource,
    localDataSource: BabyDataSource
) : BabyDataSource {

    override fun getBaby(
        phone : String,
        key : String,
        idMember : String,

        callback: BabyDataSource.GetBabyCallback
    ) {
        // The wrapper only forwards; a result or error reaches the caller exactly as the remote
        // source reports it.
        remoteDataSource.getBaby(phone,  key,
            idMember ,
            object : BabyDataSource.GetBabyCallback{
                override fun successGetBaby(data: List<DataBaby>) {
                    callback.successGetBaby(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }
            })
    }

    override fun updateBaby(
        phone : String,
        key : String,
        name : String,
        birth_date : String,
        child_number : Int,
        sex : String,
        baby_id : Int,

        callback: BabyDataSource.UpdateBabyCallback
    ) {
        remoteDataSource.updateBaby(phone, key,
            name ,
            birth_date ,
            child_number,
            sex,
            baby_id,
            object : BabyDataSource.UpdateBabyCallback{
                override fun successUpdateBaby(data: UpdateBaby) {
                    callback.successUpdateBaby(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }
            })
    }

    override fun addBaby(
        phone : String,
        key : String,
        name : String,
        birth_date : String,
        child_number : Int,
        sex : String,
        member_id : Int,
        callback: BabyDataSource.AddBabyCallback
    ) {
        remoteDataSource.addBaby(phone,  key,
            name ,
            birth_date ,
            child_number,
            sex,
            member_id,
            object : BabyDataSource.AddBabyCallback{
                override fun successAddBaby(data: AddBaby) {
                    callback.successAddBaby(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }
            })
    }








    /**
     * Delegates to the remote source, the one source whose work this repository starts.
     */
    override fun clearDisposable() {
        remoteDataSource.clearDisposable()
    }


    companion object {

        /**
         * Holds the first repository built; it is neither volatile nor guarded by a lock.
         */
        private var INSTANCE: BabyRepository? = null


        @JvmStatic
        fun getInstance(
            remoteDataSource: BabyDataSource,
            localDataSource: BabyDataSource
        ): BabyRepository {
            // Once INSTANCE is set, later calls return it and ignore their arguments. For example,
            // a second call with a different remote source still gets the repository wrapping the
            // first one.
            return INSTANCE ?: BabyRepository(remoteDataSource, localDataSource).apply {
                INSTANCE = this
            }
        }

    }
}
