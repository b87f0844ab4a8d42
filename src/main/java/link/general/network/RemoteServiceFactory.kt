package link.general.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import link.general.TotalApp
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the parts of the Retrofit services: the base URL is protocol + domain (the server
 * setting, e.g. "http://" + "127.0.0.1:8080"), and every request carries the session's aid and
 * token as query parameters.
 */
object RemoteServiceFactory {

    private var domainSet: String? = null

    /** The server's host[:port]; taken from the server setting until a screen sets it. */
    var domain: String?
        get() = domainSet ?: TotalApp.getBaseUrl().substringAfter("://", "").trimEnd('/')
        set(value) {
            domainSet = value
        }

    /** "http://" or "https://", after the server setting. */
    val protocol: String
        get() = if (TotalApp.getBaseUrl().startsWith("https://")) "https://" else "http://"

    fun provideInterceptor(): Interceptor = Interceptor { chain ->
        val request = chain.request()
        val url = request.url().newBuilder()
            .addQueryParameter("aid", TotalApp.AID)
            .addQueryParameter("token", TotalApp.token)
            .build()
        chain.proceed(request.newBuilder().url(url).build())
    }

    fun makeOkHttpClient(interceptor: Interceptor): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    fun makeGson(): Gson = GsonBuilder().create()
}
