package com.velvibex.baselibrary.net.http

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/** The backend's command API: a JSON string posted to the command's path, the reply read as text. */
interface MyServiceApi {
    /**
     * encoded = true keeps slashes in a command as path separators instead of escaping them to
     * %2F.
     */
    @POST("{command}")
    fun post(@Path(value = "command", encoded = true) command: String, @Body parameter: String): Call<String>
}
