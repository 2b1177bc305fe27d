// Stand-in for ActivityRouter (com.github.mzule.activityrouter, not served by any registry): an
// Application that implements this supplies the RouterCallback used by incoming links.
package com.github.mzule.activityrouter.router;

public interface RouterCallbackProvider {
    RouterCallback provideRouterCallback();
}
