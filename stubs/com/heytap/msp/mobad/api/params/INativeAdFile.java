// Stand-in for the OPPO ad service (not served by a registry): only the members the module calls.
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
