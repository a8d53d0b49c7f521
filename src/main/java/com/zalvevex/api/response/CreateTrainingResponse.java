/*
 * Answer to creating a training, which comes back in data as a GSMatch.
 */
package com.zalvevex.api.response;

import com.zalvevex.models.GSMatch;

public class CreateTrainingResponse extends ApiResponse {

    private GSMatch data;

    public GSMatch getData() {
        return data;
    }
}
