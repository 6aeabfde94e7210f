package sdk.dsp.core.ad.report;

import com.google.gson.Gson;
import com.zj.zjdsp.adCore.model.ZjDspAdItemData;
import com.zj.zjdsp.adCore.report.ZjDspReportItem;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Sends an ad event to the report server: the event is stored first (ZjDspReportItem), its signed parameters are
 * posted as JSON, and the stored row goes once the server answers success. The server's address is the system
 * property zjdsp.base_url (default https://dsp-api.example/).
 */
public class EventReporter {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static ZjDspReportItem report(ZjDspAdItemData item, String event, String message) {
        final ZjDspReportItem report = new ZjDspReportItem(item, event, message);
        Request request = new Request.Builder()
                .url(System.getProperty("zjdsp.base_url", "https://dsp-api.example/") + "api/v1/event/report")
                .post(RequestBody.create(JSON, new Gson().toJson(report.getParamMap())))
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // the row stays stored
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (r.isSuccessful() && new JSONObject(r.body().string()).optBoolean("success")) report.reportSucceed();
                } catch (org.json.JSONException e) {
                    // not the server's answer: the row stays stored
                }
            }
        });
        return report;
    }
}
