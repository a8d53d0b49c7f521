/*
 * Base for every endpoint call: a subclass supplies the path, the JSON parsing and the mapping
 * from error code to message, and this class sends the request and routes the outcome. Callers
 * must run init before call, because call reads the parameters and handler that init stores. The
 * OkHttp callback hands transport failures, unparseable or null replies, server-flagged errors and
 * successes to the handler, logging the URL and elapsed time. The Gson instance is static and
 * shared by all subclasses.
 */
package com.zalvevex.api;

import android.util.Log;

import com.zalvevex.R;
import com.zalvevex.api.response.ApiResponse;
import com.zalvevex.api.response.ApiResponseHandler;
import com.zalvevex.api.util.GSDictionary;
import com.zalvevex.models.GSStadium;
import com.zalvevex.models.deserializers.StadiumDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;

public abstract class ApiMethod implements IApiMethod {

    /**
     * Every request URL is this prefix joined to the subclass's URL(), so changing it redirects
     * all calls.
     */
    public static String base = "https://api.sportsapp.example:8015";

    /**
     * Built by the first constructor that finds it null and then reused; it carries the stadium
     * deserializer, so any GSStadium in any reply is parsed through it.
     */
    protected static Gson gson;

    /**
     * Set by init and read by call; call adds a key to this same dictionary, so the caller's
     * object is changed.
     */
    protected GSDictionary requestParams;
    private ApiResponseHandler handler;

    /**
     * Taken in init, so the logged durations include any delay between init and call.
     */
    private Date requestStartTime;

    public ApiMethod() {
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(GSStadium.class, new StadiumDeserializer());
            gson = builder.create();
        }
    }


    @Override
    public void init(GSDictionary requestParams, ApiResponseHandler handler) {
        this.requestParams = requestParams;
        this.handler = handler;
        this.requestStartTime = new Date();
    }

    @Override
    public void call() {

        OkHttpClient client = new OkHttpClient().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Every request carries key pl set to a, written into the caller's dictionary before the
        // body is built.
        requestParams.setValue("a").forKey("pl");

        printParams(requestParams, base + URL());

        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair pair : requestParams.toListOfNameValuePairs()) {
            builder.add(pair.getName(), pair.getValue());
        }
        FormBody body = builder.build();
        Request request = new Request.Builder()
                .url(base + URL())
                .post(body)
                .build();


        // enqueue returns at once; the callbacks below run later on an OkHttp worker thread, so
        // the handler is invoked off the calling thread.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

                Log.d("GS_DEBUG: FAIL", ApiMethod.base + URL());
                Log.d("GS_API:Time:", getDurationFrom(requestStartTime));

                // When the exception has no message, the handler gets the timeout string resource
                // instead of a null text.
                if (e.getMessage() != null) {
                    handler.doneWithError(e.getMessage());
                } else {
                    handler.doneWithError(R.string.timeout_error);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read whatever the HTTP status, so a non-2xx reply is still parsed.
                final String strResponse = response.body().string();
                ApiResponse r = null;
                try {
                    Log.d("GS_API:Request:", ApiMethod.base + URL());
                    Log.d("GS_API:Response:", strResponse);
                    Log.d("GS_API:Time:", getDurationFrom(requestStartTime));

                    // Any exception thrown by the subclass parser, such as one for malformed JSON,
                    // ends the call with the cannot-load-data message.
                    r = getResponse(strResponse);
                } catch (Exception e) {
                    Log.e("GS_API:Error", "Не удалось загрузить данные");
                    Log.d("GS_API:Time:", getDurationFrom(requestStartTime));
                    handler.doneWithError(R.string.cannot_load_data);
                    return;
                }

                // A reply that parses to null is reported as an API error with code 500; the real
                // HTTP status is only logged.
                if (r == null) {
                    Log.e("GS_API:ErrorCode", String.valueOf(response.code()));
                    Log.d("GS_API:Time:", getDurationFrom(requestStartTime));
                    handler.doneWithApiError(R.string.cannot_load_data, 500);
                } else if (r.isError()) {
                    printErrorParams(requestParams, base + URL());
                    Log.e("GS_API:ErrorApiCode", String.valueOf(r.getCode()));
                    Log.e("GS_API:ErrorApiMessage", String.valueOf(r.getMessage()));
                    // The subclass translates the server's code into a string resource, and the
                    // handler receives both that message and the raw code.
                    handler.doneWithApiError(getErrorMessage(r.getCode()), r.getCode());
                } else
                    handler.doneWithSuccess(r);
            }
        });

    }

    /**
     * Logs parameter names only, one per line, never their values.
     */
    private void printParams(GSDictionary params, String url) {
        Log.d("GS_API", "-------------------");
        Log.d("GS_API:Url", url);
        String p = "\n";
        for (NameValuePair pair : params.toListOfNameValuePairs()) {
            p += pair.getName() + "\n";
        }
        Log.d("GS_API:Params", p);
        Log.d("GS_API:", "-------------------");
    }


    private void printErrorParams(GSDictionary params, String url) {
        Log.e("GS_API", "-------------------");
        Log.e("GS_API:Url", url);
        String p = "\n";
        for (NameValuePair pair : params.toListOfNameValuePairs()) {
            p += pair.getName() + "\n";
        }
        Log.e("GS_API:Params", p);
        Log.e("GS_API:", "-------------------");
    }

    /**
     * Counts whole seconds, dropping milliseconds: 125400 ms gives 125 s and prints 2 min 5 sec,
     * while exactly 60 s prints 60 sec because only values above 60 switch to minutes.
     */
    private String getDurationFrom(Date startDate) {
        Date nowDate = new Date();
        long duration = nowDate.getTime() - startDate.getTime();
        long realDurationSeconds = duration / 1000;

        if (realDurationSeconds > 60)
            return String.format("%d min %d sec", realDurationSeconds / 60, realDurationSeconds % 60);
        else return String.format("%d sec", realDurationSeconds);
    }
}
