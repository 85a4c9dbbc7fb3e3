package th.co.mirilix.bgm.z_service

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds iService on the API's base URL. When the system property bgm.api.url is set (like
 * http://127.0.0.1:8080), every request, the absolute member and news URLs included, goes to that
 * scheme, host and port with its own path kept.
 */
class APIService {

    fun createService(): iService? {
        val client = OkHttpClient.Builder()
        val target = System.getProperty("bgm.api.url")?.let { HttpUrl.parse(it) }
        if (target != null) {
            client.addInterceptor { chain ->
                val request = chain.request()
                val url = request.url().newBuilder()
                        .scheme(target.scheme()).host(target.host()).port(target.port()).build()
                chain.proceed(request.newBuilder().url(url).build())
            }
        }
        return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(iService::class.java)
    }

    companion object {
        const val BASE_URL = "https://www.carguide.example/api/bgm/"
    }
}
