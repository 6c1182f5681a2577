/*
 * Builds a language tag from the default locale, such as "en-US", or just "en" when the country is
 * empty. It downloads the owning requester's url with that tag under the Accept-Language key, and
 * get() returns the downloaded string.
 */
package com.lorromex.cloud;

import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Supplier;

import java.util.Locale;

class AcceptLanguageAccessUrl implements Supplier
{
    final S3CheckAccessTask task;

    AcceptLanguageAccessUrl(S3CheckAccessTask task)
    {
        this.task = task;
    }

    public String buildAccessUrl()
    {
        String language = Locale.getDefault().getLanguage();
        if( !Locale.getDefault().getCountry().isEmpty() )
        {
            language += "-" + Locale.getDefault().getCountry();
        }
        return DownloadUrl.downloadString(task.owner.url, FormUtils.mapOf(
                "Accept-Language", language ) );
    }

    @Override
    public Object get()
    {
        return buildAccessUrl();
    }
}
