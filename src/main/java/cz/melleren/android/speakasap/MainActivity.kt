/*
 * Hosts the main screen: a collapsing toolbar, a tabbed pager of lesson lists, a player view and a
 * navigation drawer. Creation first checks that expansion files are delivered and otherwise
 * launches the download screen. It then binds the views, starts the news service, and opens an
 * unread-news loader whose results retitle the drawer's news item. Drawer items open other
 * screens, a browser, email, the dialer or messaging apps, each with a toast when no app can take
 * the intent; any other item goes to the application object. Lifecycle callbacks are forwarded to
 * the drawer toggle and the player, and loader 100 is destroyed on teardown.
 */
package cz.melleren.android.speakasap

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.Loader
import android.content.res.Configuration
import android.app.LoaderManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide

import cz.melleren.android.speakasap.news.NewsActivity
import cz.melleren.android.speakasap.news.NewsContentProvider
import cz.melleren.android.speakasap.news.NewsIntentService

import kotlin.properties.Delegates

class MainActivity : AppCompatActivity(), LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * The cast happens on first access and throws ClassCastException if the application object is
     * not a TheoryApp.
     */
    private val theoryApp by lazy { application as TheoryApp }

    /**
     * Delegates.notNull throws IllegalStateException if one of these is read before onCreate
     * assigns it, so they are only usable after setContentView.
     */
    var toolbar: Toolbar by Delegates.notNull()
    var toolbarLayout: CollapsingToolbarLayout by Delegates.notNull()
    var drawerLayout: DrawerLayout by Delegates.notNull()
    var drawerToggle: ActionBarDrawerToggle by Delegates.notNull()
    /**
     * Lazy, so findViewById runs only after setContentView. It is first touched when the listener
     * is attached in onCreate and is reused later by onLoadFinished.
     */
    val navigationView by lazy { findViewById(R.id.drawer) as NavigationView }
    var player: PlayerView by Delegates.notNull()

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // When expansion files are not yet delivered, the download screen is started and this
        // activity is marked to finish.
        if (!theoryApp.expansionFilesDelivered()) {
            startActivity(Intent(this, DownloadActivity::class.java))
            finish()
        }

        setContentView(R.layout.activity_main)

        val mainBgView = findViewById(R.id.main_bg_view) as ImageView
        // Glide.with(this) ties the image load to this activity's lifecycle.
        Glide.with(this).load(R.drawable.bg).into(mainBgView)

        toolbar = findViewById(R.id.toolbar) as Toolbar // Attaching the layout to the toolbar object

        drawerLayout = findViewById(R.id.drawerLayout) as DrawerLayout

        toolbarLayout = findViewById(R.id.tb_layout) as CollapsingToolbarLayout // Attaching the layout to the toolbar object

        player = findViewById(R.id.player) as PlayerView

        // Started again on every creation of this activity.
        startService(Intent(this, NewsIntentService::class.java))
        // Loader id 100 must match the id destroyed in onDestroy; this activity receives the
        // onCreateLoader and onLoadFinished callbacks.
        loaderManager.initLoader(100, null, this)

        // Every explicit branch returns true, so the tapped item counts as handled. Unlisted ids
        // return whatever the application's navigation call returns.
        navigationView.setNavigationItemSelectedListener {

            when (it.itemId) {

                R.id.navigation_book -> {
                    startActivity(Intent(this, BookActivity::class.java))
                    true
                }
                R.id.navigation_news -> {
                    startActivity(Intent(this, NewsActivity::class.java))
                    true
                }
                R.id.navigation_settings -> {
                    startActivity(Intent(this, AppCompatPreferenceActivity::class.java))
                    true
                }
                R.id.navigation_site -> {
                    try {
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://language-school.example"))
                        val extras = Bundle()
                        // Bundle.putBinder exists only from API 18, so older devices send no
                        // session extra. Putting the session key, even with a null binder, asks a
                        // browser that supports Custom Tabs to open the page as a custom tab,
                        // tinted by the toolbar color extra.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null)
                        }
                        browserIntent.putExtras(extras)
                        browserIntent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, resources.getColor(R.color.primaryColor))
                        startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.toast_no_browser, Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                R.id.navigation_partner -> {
                    try {
                        // This builds the same custom-tab intent as the site item, but for the
                        // partner page.
                        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://language-school.example/ru/partner/start/"))
                        val extras = Bundle()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null)
                        }
                        browserIntent.putExtras(extras)
                        browserIntent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, resources.getColor(R.color.primaryColor))
                        startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, "No web browser found.", Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                R.id.navigation_email -> {
                    try {
                        // ACTION_SENDTO with a mailto URI matches only email apps. The chooser
                        // with a null title lets the user pick one each time.
                        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_email), null))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Вопрос по приложению «" + getString(R.string.app_name) + '»')
                        startActivity(Intent.createChooser(emailIntent, null))
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.toast_no_email_client, Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                R.id.navigation_skype -> {
                    try {
                        // Scheme, contact id and the "?chat" query are joined into one URI. If no
                        // installed app handles that scheme, ActivityNotFoundException is raised
                        // and caught below.
                        val skypeIntent = Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + getString(R.string.contact_skype) + "?chat"))
                        startActivity(skypeIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.toast_no_skype, Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                R.id.navigation_whatsapp -> {
                    try {
                        val whatsappIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + getString(R.string.contact_phone) + "@s.whatsapp.net"))
                        // Pinning the package limits the intent to that one app. If it is not
                        // installed, startActivity throws and the toast is shown instead of
                        // another SMS app opening.
                        whatsappIntent.`package` = "com.whatsapp"
                        startActivity(whatsappIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.toast_no_whatsapp, Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                R.id.navigation_viber -> {
                    try {
                        val viberIntent = Intent(Intent.ACTION_VIEW, Uri.parse("tel:${getString(R.string.contact_phone)}"))
                        // setClassName makes this an explicit intent for an activity in another
                        // package. A missing app or activity ends in the catch.
                        viberIntent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity")
                        startActivity(viberIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.toast_no_viber, Toast.LENGTH_SHORT).show()
                    }
                    true
                }
                R.id.navigation_call -> {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call, so no call permission is needed.
                        val mobileIntent = Intent(Intent.ACTION_DIAL)
                        mobileIntent.data = Uri.parse("tel:${getString(R.string.contact_phone)}")
                        startActivity(mobileIntent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(this, R.string.toast_cant_call, Toast.LENGTH_SHORT).show()
                    }
                    true
                }

                else -> theoryApp.applicationNavigation(this, it.itemId)
            }
        }
        // initDrawer must run after toolbar and drawerLayout are assigned above, because the
        // toggle is built from both.
        initDrawer()
        initTabs()
    }

    private fun initTabs()
    {
        val viewPager = findViewById(R.id.viewpager) as ViewPager
        viewPager.adapter = PagerAdapter(supportFragmentManager)

        val tabLayout = findViewById(R.id.sliding_tabs) as TabLayout
        // setupWithViewPager creates one tab per adapter page and labels it from getPageTitle, so
        // the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager)
    }

    private fun initDrawer()
    {
        // The toggle links the toolbar's home button to the drawer. The two string ids are
        // accessibility descriptions for the open and close actions.
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
        // setDrawerListener replaces any earlier listener, so the toggle gets the slide and
        // open/close events that animate its icon.
        drawerLayout.setDrawerListener(drawerToggle)
    }

    override fun onPostCreate(savedInstanceState: Bundle?)
    {
        super.onPostCreate(savedInstanceState)
        // Runs after state restoration, so the toggle icon matches a drawer state restored from
        // savedInstanceState.
        drawerToggle.syncState()
    }

    override fun onConfigurationChanged(newConfig: Configuration?)
    {
        super.onConfigurationChanged(newConfig)
        // Forwarded so the toggle can update itself when this activity handles a configuration
        // change itself.
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onPause()
    {
        super.onPause()
        // The player pauses and resumes together with this activity.
        player.onPause()
    }

    override fun onResume()
    {
        super.onResume()
        player.onResume()
    }

    override fun onDestroy()
    {
        // Drops the loader that onCreate started under the same id, before the activity is torn
        // down.
        loaderManager.destroyLoader(100)
        super.onDestroy()
    }

    /**
     * News CP handler
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor>?
    {
        // Every id requested here gets the unread loader; id and args are ignored.
        return NewsContentProvider.getUnreadLoader(this)
    }

    override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?)
    {
        val title: String

        // For example, a cursor with 3 rows formats R.string.news with 3, while a null cursor or
        // zero rows uses news_empty instead.
        if (data != null && data.count > 0)
            title = String.format(resources.getString(R.string.news), data.count)
        else
            title = resources.getString(R.string.news_empty)

        // Runs on every load result, so the title follows any later changes the loader reports.
        navigationView.menu.findItem(R.id.navigation_news).title = title
    }

    /**
     * No reference to the cursor is kept, so there is nothing to release on reset.
     */
    override fun onLoaderReset(loader: Loader<Cursor>?)
    {}

}
