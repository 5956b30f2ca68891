/*
 * POST request built from a ParamsBean, holding the file list handed over by PostFormBuilder.
 */
package com.dravilix.sdk.net.http;

import java.util.ArrayList;
import java.util.List;

public class PostFormRequest extends HttpRequest {
    private List<PostFormBuilder.FileInput> files = new ArrayList<PostFormBuilder.FileInput>();
    public PostFormRequest(ParamsBean paramsBean, List<PostFormBuilder.FileInput> files) {
        super(paramsBean);
        this.files = files;
    }
}
