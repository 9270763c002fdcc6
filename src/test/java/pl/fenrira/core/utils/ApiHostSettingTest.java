package pl.fenrira.core.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import start.StartRunner;

import pl.fenrira.core.sync.deserializers.GenericJsonApiResponseDeserializer;
import pl.fenrira.core.sync.responses.GenericJsonApiResponse;
import standin.api.ApiStandIn;

@RunWith(StartRunner.class)
public class ApiHostSettingTest {

    @Test
    public void registersLogsInAndReadsTheProfileBackFromTheStandIn() throws Exception {
        ApiStandIn.start();
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(ApiHostSetting.interceptor()).build();
        Gson gson = new GsonBuilder().registerTypeAdapter(GenericJsonApiResponse.class, new GenericJsonApiResponseDeserializer()).create();

        String registered = client.newCall(new Request.Builder().url("https://api.community.example/v3/registration")
                .post(new FormBody.Builder().add("login", "ola_k").add("password", "tajne1").add("birthday", "2000-05-06")
                        .add("gender", "f").add("first_name", "Ola").add("email", "ola@example.org").build()).build()).execute().body().string();
        assertEquals("OK", gson.fromJson(registered, JsonObject.class).get("status").getAsString());

        String login = client.newCall(new Request.Builder().url("https://api.portal.example/v2/user/login")
                .post(new FormBody.Builder().add("login", "ola_k").add("password", "tajne1").add("system", "android").build()).build())
                .execute().body().string();
        JSONObject session = gson.fromJson(login, GenericJsonApiResponse.class).getJson();
        assertEquals("OK", session.getString("status"));

        String profile = client.newCall(new Request.Builder().url("https://api.service.example/v3/users/" + session.getInt("id") + "/profile")
                .header("Cookie", "sessid=" + session.getString("sessid")).build()).execute().body().string();
        JsonObject user = gson.fromJson(profile, JsonObject.class).getAsJsonObject("result");
        assertEquals("ola_k", user.get("login").getAsString());
        assertEquals("Ola", user.get("first_name").getAsString());
        assertEquals(0, user.get("star").getAsInt());
    }
}
