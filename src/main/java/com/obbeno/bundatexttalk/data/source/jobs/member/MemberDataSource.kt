/*
 * Declares the member operations a data source must offer: listing members, reading one member's
 * details, adding a member, and updating a member with or without a new photo. No call returns a
 * value. Each reports its outcome later through its own callback interface, which pairs a success
 * method with a failedMessage method that carries an error string.
 */
package com.obbeno.bundatexttalk.data.source.jobs.member

import com.obbeno.bundatexttalk.data.model.AddMember
import com.obbeno.bundatexttalk.data.model.DetailMember
import com.obbeno.bundatexttalk.data.model.Member

import okhttp3.MultipartBody
import okhttp3.RequestBody

interface MemberDataSource {

    fun getMembers(phone:String,
                   key:String,
                   callback:GetMembersCallback)

    /**
     * Takes each field as a RequestBody and the photo as a MultipartBody.Part, which are the
     * pieces of a multipart request.
     */
    fun addMember(
        key:RequestBody,
        phone:RequestBody,
        member_name:RequestBody,
        member_phone:RequestBody,
        history:RequestBody,
        member_pregnancy_week:RequestBody,
        member_partner_name:RequestBody,
        member_partner_phone:RequestBody,
        birth_date:RequestBody,
        pregnancies:RequestBody,
        pregnancy_week_register:RequestBody,
        member_photo:MultipartBody.Part,
        callback:AddMembersCallback
    )

    fun updateMember(
        key: RequestBody,
        phone: RequestBody,
        member_id: RequestBody,
        member_name: RequestBody,
        member_phone: RequestBody,
        history:RequestBody,
        member_pregnancy_week:RequestBody,
        member_partner_name:RequestBody,
        member_partner_phone:RequestBody,
        birth_date:RequestBody,
        pregnancies:RequestBody,
        pregnancy_week_register:RequestBody,
        member_photo:MultipartBody.Part,
        callback: UpdateCallback
    )

    /**
     * Takes the same fields as updateMember, but as plain strings and with no photo part.
     */
    fun updateMemberWithoutPhoto(
        key: String,
        phone: String,
        member_id: String,
        member_name: String,
        member_phone: String,
        history:String,
        member_pregnancy_week:String,
        member_partner_name:String,
        member_partner_phone:String,
        birth_date:String,
        pregnancies:String,
        pregnancy_week_register:String,
        callback: UpdateCallback
    )

    /**
     * Looks up one member by idMember, using the same phone and key pair as getMembers.
     */
    fun getDetailMember(
        phone: String,
        key: String,
        idMember:String,
        callback: GetDetailMembersCallback
    )

    fun clearDisposable()

    /**
     * Both update methods share this callback, and its success result uses the same AddMember type
     * as adding a member.
     */
    interface UpdateCallback{
        fun successUpdateMembers(data:AddMember)
        fun failedMessage( errorMessage:String)
    }
    interface AddMembersCallback{
        fun successPostMember(data:AddMember)
        fun failedMessage( errorMessage:String)
    }

    interface GetDetailMembersCallback{
        fun successGetDetailMembers(data:DetailMember)
        fun failedMessage( errorMessage:String)
    }

    interface GetMembersCallback{
        fun successGetMembers(data: Member)
        fun failedMessage( errorMessage:String)

    }
}
