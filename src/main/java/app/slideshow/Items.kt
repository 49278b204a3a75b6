/*
 * Lists the launchable apps and reads an app's version. Both services are registered as Koin
 * singletons when the application starts, so screens implementing ServiceComponent can get them
 * once startKoin has run.
 */
package app.slideshow

import android.app.Application
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

// A screen that takes its services from Koin.
interface ServiceComponent : KoinComponent

class ItemId(val value: String)

class Item(val id: ItemId, val name: String)

// The items are the apps that can be launched; an item's id is its package name.
class ItemRepository(private val context: Context) {
    /**
     * Runs the package query on Dispatchers.IO and makes one Item per launcher activity, so an app
     * with two launcher activities appears twice.
     */
    suspend fun getAllItems() = withContext(Dispatchers.IO) {
        val packageManager = context.packageManager
        val launchable = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        packageManager.queryIntentActivities(launchable, 0).map { Item(ItemId(it.activityInfo.packageName), it.loadLabel(packageManager).toString()) }
    }
}

// An item's details are its package's version.
class ItemDetailsProvider(private val context: Context) {
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and
     * versionName may be null.
     */
    fun loadDetails(id: String) = context.packageManager.getPackageInfo(id, 0).versionName
}

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin { modules(module { single { ItemRepository(this@App) }; single { ItemDetailsProvider(this@App) } }) }
    }

    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
