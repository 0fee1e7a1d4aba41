// Part of the small xUtils 2.x replacement (see HttpUtils): the multipart form fields and
// files of a request, in the order they are added.
package com.lidroid.xutils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;

public class RequestParams {

    private final MultipartBuilder body = new MultipartBuilder().type(MultipartBuilder.FORM);

    public void addBodyParameter(String name, String value) {
        body.addFormDataPart(name, value);
    }

    public void addBodyParameter(String name, File file) {
        body.addFormDataPart(name, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    public RequestBody toBody() {
        return body.build();
    }
}
