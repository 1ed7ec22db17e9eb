/*
 * Implements the member contract as a shared singleton. Each request is forwarded to the remote
 * source passed in at construction. Every method gives the remote call an anonymous callback that
 * passes success or failure straight through to the caller's callback. Because of this, results
 * reach the caller on whatever thread the remote source reports them, and in the order the remote
 * source reports them. clearDisposable is forwarded the same way.
 */
package com.obbeno.bundatexttalk.data.source.jobs.member

import com.obbeno.bundatexttalk.data.model.AddMember
import com.obbeno.bundatexttalk.data.model.DetailMember
import com.obbeno.bundatexttalk.data.model.Member

import okhttp3.MultipartBody
import okhttp3.RequestBody

class MemberRepository(val remoteDataSource:MemberDataSource,
                       val localDataSource: MemberDataSource
):MemberDataSource{

    companion object {
        /**
         * The shared instance is created on the first getInstance call and is kept in the
         * companion object from then on.
         */
        private var INSTANCE: MemberRepository? = null

        @JvmStatic
        fun getInstance(
            remoteDataSource: MemberDataSource,
            localDataSource: MemberDataSource
        ): MemberRepository {
            // The arguments are used only when no instance exists yet. For example, a second call
            // with a different pair of sources still returns the repository built around the first
            // pair.
            if (INSTANCE == null) {
                INSTANCE = MemberRepository(remoteDataSource, localDataSource)
            }
            return INSTANCE!!
        }
    }

    /**
     * Forwards the twelve string fields in the order it receives them, with no photo part, and
     * relays the remote result.
     */
    override fun updateMemberWithoutPhoto(
        key: String,
        phone: String,
        member_id: String,
        member_name: String,
        member_phone: String,
        history: String,
        member_pregnancy_week: String,
        member_partner_name: String,
        member_partner_phone: String,
        birth_date: String,
        pregnancies: String,
        pregnancy_week_register: String,
        callback: MemberDataSource.UpdateCallback
    ) {
        // The wrapper reports success through successUpdateMembers and passes any error string
        // through failedMessage unchanged.
        remoteDataSource.updateMemberWithoutPhoto(
            key,
            phone,
            member_id,
            member_name,
            member_phone,
            history,
            member_pregnancy_week,
            member_partner_name,
            member_partner_phone,
            birth_date,
            pregnancies,
            pregnancy_week_register,
            object :MemberDataSource.UpdateCallback{
                override fun successUpdateMembers(data: AddMember) {
                    callback.successUpdateMembers(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }

            }
        )
    }

    /**
     * Note the argument order: phone, then key, then idMember, matching the interface. Swapping
     * phone and key would still compile, because all three are strings.
     */
    override fun getDetailMember(
        phone: String,
        key: String,
        idMember:String,
        callback: MemberDataSource.GetDetailMembersCallback
    ) {
        remoteDataSource.getDetailMember(phone,key,idMember,
            object :MemberDataSource.GetDetailMembersCallback{
                override fun successGetDetailMembers(data: DetailMember) {
                    callback.successGetDetailMembers(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }

            })
    }

    /**
     * Uses the same phone-then-key order as getDetailMember, and passes the Member result on
     * without change.
     */
    override fun getMembers(
        phone: String,
        key: String,
        callback: MemberDataSource.GetMembersCallback
    ) {
        remoteDataSource.getMembers(phone,key,object : MemberDataSource.GetMembersCallback{
            override fun successGetMembers(data: Member) {
                callback.successGetMembers(data)
            }

            override fun failedMessage(errorMessage: String) {
                callback.failedMessage(errorMessage)
            }

        })
    }

    /**
     * Passes all eleven RequestBody fields and the photo part by position. Because the fields
     * share one type, reordering them here would still compile but would hand values to the wrong
     * parameters.
     */
    override fun addMember(
        key: RequestBody,
        phone: RequestBody,
        member_name: RequestBody,
        member_phone: RequestBody,
        history: RequestBody,
        member_pregnancy_week: RequestBody,
        member_partner_name: RequestBody,
        member_partner_phone: RequestBody,
        birth_date: RequestBody,
        pregnancies: RequestBody,
        pregnancy_week_register: RequestBody,
        member_photo: MultipartBody.Part,
        callback: MemberDataSource.AddMembersCallback
    ) {
        remoteDataSource.addMember(
            key, phone, member_name,
            member_phone,
            history,
            member_pregnancy_week,
            member_partner_name,
            member_partner_phone,
            birth_date,
            pregnancies,
            pregnancy_week_register, member_photo, object :  MemberDataSource.AddMembersCallback{
                override fun successPostMember(data: AddMember) {
                    callback.successPostMember(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }

            }
        )
    }

    /**
     * Works like addMember, with member_id added after phone and everything forwarded in the same
     * positional order. Success comes back as an AddMember through successUpdateMembers.
     */
    override fun updateMember(
        key: RequestBody,
        phone: RequestBody,
        member_id: RequestBody,
        member_name: RequestBody,
        member_phone: RequestBody,
        history: RequestBody,
        member_pregnancy_week: RequestBody,
        member_partner_name: RequestBody,
        member_partner_phone: RequestBody,
        birth_date: RequestBody,
        pregnancies: RequestBody,
        pregnancy_week_register: RequestBody,
        member_photo: MultipartBody.Part,
        callback: MemberDataSource.UpdateCallback
    ) {
        remoteDataSource.updateMember(
            key,
            phone,
            member_id,
            member_name,
            member_phone,
            history,
            member_pregnancy_week,
            member_partner_name,
            member_partner_phone,
            birth_date,
            pregnancies,
            pregnancy_week_register,
            member_photo,
            object :  MemberDataSource.UpdateCallback{
                override fun successUpdateMembers(data: AddMember) {
                    callback.successUpdateMembers(data)
                }

                override fun failedMessage(errorMessage: String) {
                    callback.failedMessage(errorMessage)
                }

            }
        )
    }

    /**
     * Forwards only to the remote source; the local source's clearDisposable is not called.
     */
    override fun clearDisposable() {
        remoteDataSource.clearDisposable()
    }


}
