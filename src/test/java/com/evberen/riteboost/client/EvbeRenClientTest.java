package com.evberen.riteboost.client;

import com.evberen.riteboost.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EvbeRenClientTest {

    @Test
    public void uploadedImageIsServedBack() throws Exception {
        AppTestSupport.signedIn();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, '-', '-', 0};
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", "photo.png",
                RequestBody.create(MediaType.parse("image/png"), image));
        Response<EvbeRenClient.API_UPLOAD> response = EvbeRenClient.uploadImage(part).execute();
        assertTrue(response.body().result);
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(response.body().file.uri).build())
                .execute().body().bytes();
        assertArrayEquals(image, served);
    }
}
