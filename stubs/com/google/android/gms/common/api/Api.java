// Stand-in for Google Play services' com.google.android.gms.common.api.Api: the key an API's
// options are added under in GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
