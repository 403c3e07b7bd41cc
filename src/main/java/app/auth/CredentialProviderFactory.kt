/*
 * Serves three roles from one context-holding object: it checks a builder and returns a
 * SqlConfiguration that always sets the no-backup flag, it opens drawables by resource id for a
 * loader pipeline, and it looks for exactly one available credential provider named in the app's
 * own service meta-data. kind chooses the loader that createFetcher returns. 0 gives a
 * ResourceLoader that opens drawables through this object. Any other value, including the 3 set by
 * the one-argument constructor, gives a ResourceLoader fed by the registry's
 * Integer-to-InputStream factories. create throws, and findCredentialProvider fails on the !!,
 * when context is null.
 */
package app.auth

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.BaseBundle
import android.text.TextUtils
import android.util.Log
import app.collections.CollectionUtils
import app.compat.Callback
import app.config.ConfigBuilder
import app.identity.CredentialProvider
import app.sqlite.Provider
import app.sqlite.Result
import app.sqlite.impl.SqlConfiguration
import app.util.BundleFactory
import java.io.InputStream

class CredentialProviderFactory(
    @JvmField val context: Context?,
    @JvmField val kind: Int,
) : Slot, ResourceSource, Provider {

    constructor(context: Context) : this(
        context,
        3,
    )

    override fun create(
        builder: ConfigBuilder,
    ): Result {
        // Checks run in the order callback, context, then name, so a builder missing several
        // values reports only the first. TextUtils.isEmpty rejects both a null name and an empty
        // one.
        val callback = builder.callback as Callback?
        if (callback == null) {
            throw IllegalArgumentException(
                "Must set a callback to create the configuration.",
            )
        }
        val context = this.context
        if (context == null) {
            throw IllegalArgumentException(
                "Must set a non-null context to create the configuration.",
            )
        }
        val name = builder.name as String?
        if (TextUtils.isEmpty(name)) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory.",
            )
        }
        // A fresh builder is made from the checked values with useNoBackup forced to true,
        // whatever the incoming builder held. Its fields are then copied into the
        // SqlConfiguration.
        val configBuilder =
            ConfigBuilder(
                context,
                name,
                callback,
                true,
            )
        return SqlConfiguration(
            configBuilder.context as Context?,
            configBuilder.name as String?,
            configBuilder.callback as Callback?,
            configBuilder.useNoBackup,
        )
    }

    override fun open(
        resourceId: Int,
        theme: Resources.Theme?,
        resources: Resources?,
    ): Any? {
        val context = this.context
        // The same context is passed for both of the first two arguments, and the resources
        // parameter is not used.
        return BundleFactory.drawable(context, context, resourceId, theme)
    }

    override fun dataClass(): Class<*> = Drawable::class.java

    override fun close(
        drawable: Any?,
    ) {
        drawable as Drawable?
    }

    /**
     * Returns the provider only when exactly one listed class can be built and reports itself
     * available on the device. It returns null when no class is listed, when none is available, or
     * when two or more are available.
     */
    fun findCredentialProvider():
        CredentialProvider? {
        val context = this.context!!
        val packageManager = context.packageManager
        // Only services declared in this app's own package are scanned. If the package manager
        // does not fill in services and their metaData, the loop below finds nothing and the
        // method returns null.
        val packageInfo: PackageInfo =
            packageManager.getPackageInfo(
                context.packageName,
                132,
            )
        // Despite its name this is a plain list. A class named by two services is instantiated
        // twice, and if it is available, the second instance counts as a second provider.
        val linkedHashSet: MutableList<String> = ArrayList()
        val serviceInfos: Array<ServiceInfo>? = packageInfo.services
        if (serviceInfos != null) {
            for (serviceInfo in serviceInfos) {
                val bundle: BaseBundle? = serviceInfo.metaData
                if (bundle != null) {
                    val stringOrNull: String? =
                        bundle.getString(
                            "androidx.credentials.CREDENTIAL_PROVIDER_KEY",
                        )
                    if (stringOrNull != null) {
                        linkedHashSet.add(stringOrNull)
                    }
                }
            }
        }
        val mutableList: List<String> =
            CollectionUtils.toList(linkedHashSet)
        if (mutableList.isEmpty()) {
            return null
        }
        var credentialProvider: CredentialProvider? = null
        for (str in mutableList) {
            // Any Throwable is swallowed and that entry is skipped. This covers a missing class,
            // no constructor taking Context, a class that is not a CredentialProvider, and an
            // isAvailableOnDevice that throws.
            try {
                val clazz = Class.forName(str)
                val instance =
                    clazz.getConstructor(Context::class.java).newInstance(
                        context,
                    )
                val credentialProvider2 =
                    instance as CredentialProvider
                if (credentialProvider2.isAvailableOnDevice()) {
                    // A second available provider makes the whole lookup return null instead of
                    // choosing one. The loop stops there, so later entries are never tried.
                    if (credentialProvider != null) {
                        Log.i(
                            "CredProviderFactory",
                            "Only one active OEM CredentialProvider allowed",
                        )
                        return null
                    }
                    credentialProvider = credentialProvider2
                }
            } catch (throwable: Throwable) {
            }
        }
        return credentialProvider
    }

    override fun createFetcher(
        glideContext: LoaderRegistry,
    ): Loader =
        when (this.kind) {
            0 ->
                ResourceLoader(
                    this.context,
                    this,
                )
            else -> {
                // The registry is asked for its Integer-to-InputStream factories, and these, not
                // this object, back the returned loader.
                val inputStreamFactories =
                    glideContext.build(
                        java.lang.Integer::class.java,
                        InputStream::class.java,
                    )
                ResourceLoader(
                    this.context,
                    inputStreamFactories,
                )
            }
        }
}
