/*
 * Drives the base library's views, helpers and extensions under Robolectric and asserts the
 * visible state after pumping the main looper. Host, Plain and Pop are minimal subclasses of
 * BaseActivity, BaseFragment and BasePopupWindow that fill in only the abstract hooks, so the base
 * classes' own behaviour is what gets observed. Each test launches a Host or an app activity,
 * attaches the widget under test, then alternates user actions with idle calls that let posted
 * work run. idle advances the looper clock by a fixed span, while AppTest's waitFor spins it until
 * a condition holds, which is used where the work runs off the main thread.
 */
package com.app.baselib

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.app.baselib.ext.addFragment
import com.app.baselib.ext.clearFragments
import com.app.baselib.ext.selectFragment
import com.app.baselib.utils.FragmentHelper
import com.app.baselib.utils.FragmentWrapper
import com.app.baselib.v.BaseActivity
import com.app.baselib.v.BasePopupWindow
import com.app.baselib.weight.adapter.SimplePagerAdapter
import com.app.baselib.weight.adapter.SimpleViewpager2FragmentAdapter
import com.app.baselib.weight.magicindicator.MagicIndicator
import com.app.baselib.weight.magicindicator.bind
import com.app.baselib.weight.magicindicator.bindTextNavigator
import com.app.baselib.weight.refresh.RefreshRecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrolin.app.AppTest
import com.lanrolin.app.ui.MainActivity
import com.lanrolin.app.ui.dashboard.AboutAppActivity
import com.lanrolin.app.ui.home.HomeFragment
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Activity used only as a container: its layout supplies the refreshView and rootLayout ids that
 * the tests look up, and every lifecycle hook is left empty.
 */
class Host : BaseActivity() {
    override fun getLayoutResId() = R.layout.fragment_home
    override fun initObservers() {}
    override fun initView(savedInstanceState: Bundle?) {}
    override fun initData(savedInstanceState: Bundle?) {}
}

/**
 * Fragment whose layout has no rootLayout and which has LoadSir enabled, so statusLayouts can
 * check where the status layouts attach in that case.
 */
class Plain : com.app.baselib.v.BaseFragment() {
    override fun getLayoutResId() = R.layout.layout_loading
    override fun useLoadSir() = true
    override fun initView(savedInstanceState: Bundle?) {}
}

/**
 * The mask view is supplied by the test, so the test can read the mask's alpha while the popup
 * shows and after it hides.
 */
class Pop(c: Context, private val mask: View) : BasePopupWindow(c) {
    /**
     * Adds a close ImageView with the ivClose id to the content and uses the popup itself as its
     * click listener, so closing goes through BasePopupWindow's own click handling.
     */
    override fun init() = (getCustomContentView() as ViewGroup).addView(ImageView(context).apply { id = R.id.ivClose; setOnClickListener(this@Pop) })
    override fun getCustomAnimationStyle() = 0
    override fun initPopupWindowLayout() = R.layout.layout_loading
    override fun getMaskView() = mask
}

class LibViewsTest : AppTest() {
    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span; with
     * the default of 0 it runs only what is due now, so delayed posts need a positive value.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Depth-first search from this view for the first TextView whose text equals t; returns null
     * when nothing matches.
     */
    private fun View.tv(t: String): TextView? =
        if (this is TextView && text == t) this else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.tv(t) }
    private fun host() = launch(Host::class.java)
    /**
     * Each call makes n new fragments, so a test never reuses an instance that is already added to
     * a manager.
     */
    private fun frags(n: Int) = List(n) { Fragment(R.layout.layout_loading) }

    @Test
    fun refreshRecyclerView() {
        val rv = host().findViewById<RefreshRecyclerView>(R.id.refreshView)
        // Records each callback as r or m followed by the page it was given, so the last assertion
        // checks both the order of the calls and their page numbers.
        val calls = mutableListOf<String>()
        // The adapter implements LoadMoreModule so that ad.loadMoreModule exists for the refresh
        // view to drive.
        val ad = object : BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1), LoadMoreModule {
            override fun convert(holder: BaseViewHolder, item: String) {}
        }
        val l = object : RefreshRecyclerView.OnRefreshListener, RefreshRecyclerView.OnLoadMoreListener {
            override fun onRefresh(page: Int) { calls += "r$page" }
            override fun onLoadMore(page: Int) { calls += "m$page" }
        }
        // One object serves as both the refresh listener and the load-more listener.
        rv.init(ad, l, l)
        // After init and two seconds of looper time, the view is refreshing with load-more off,
        // and onRefresh has already been called with page 0.
        idle(2000)
        val lm = ad.loadMoreModule
        assertTrue(rv.isRefreshing() && !lm.isEnableLoadMore)
        val full = List(20) { "$it" }
        // The adapter is filled before finish is called, because finish only reports the result. A
        // full page of 20 moves currPage from 0 to 1, ends refreshing and sets load-more to
        // Complete.
        ad.setList(full)
        rv.finish(full)
        assertEquals(listOf(1, LoadMoreStatus.Complete, false), listOf(rv.currPage, lm.loadMoreStatus, rv.isRefreshing()))
        // Starting load-more calls onLoadMore with page 1. Finishing with null counts as a
        // failure, so currPage stays at 1 and the status becomes Fail.
        lm.loadMoreToLoading(); idle()
        rv.finish(null)
        assertEquals(listOf(1, LoadMoreStatus.Fail), listOf(rv.currPage, lm.loadMoreStatus))
        // A retry calls onLoadMore with page 1 again. This time a one-item page moves currPage to
        // 2 and sets the status to End.
        lm.loadMoreToLoading(); idle()
        ad.addData("x")
        rv.finish(listOf("x"))
        assertEquals(listOf(2, LoadMoreStatus.End), listOf(rv.currPage, lm.loadMoreStatus))
        // autoRefresh puts currPage back to 0, turns load-more off and calls onRefresh with page
        // 0.
        rv.autoRefresh(); idle(2000)
        assertEquals(listOf(0, false), listOf(rv.currPage, lm.isEnableLoadMore))
        // r0 comes from init, the two m1 entries from the failed load and its retry, and the last
        // r0 from autoRefresh.
        assertEquals(listOf("r0", "m1", "m1", "r0"), calls)
    }

    @Test
    fun statusLayouts() {
        // Uses the app's MainActivity because its HomeFragment is a BaseFragment with status
        // layouts and real data to load.
        val a = launch(MainActivity::class.java)
        // Returns null until a HomeFragment with a created view exists.
        fun home() = a.supportFragmentManager.fragments.firstOrNull { it is HomeFragment && it.view != null } as HomeFragment?
        fun shown() = (home()!!.requireView().findViewById<View>(R.id.rootLayout).parent as ViewGroup).children.single { it.isVisible }
        // Maps the visible child to a label: ok for the content, the text of a TextView status
        // layout, and loading for anything else.
        fun state() = shown().let { if (it.id == R.id.rootLayout) "ok" else (it as? TextView)?.text?.toString() ?: "loading" }
        waitFor { home() != null }
        assertEquals("loading", state())
        // The home data loads off the main thread, so the looper is stepped in 100 ms slices until
        // the content replaces the loading layout.
        waitFor { idle(100); state() == "ok" }
        home()!!.showErrorLayout(); idle(100)
        assertEquals("网络异常，点击重试", state())
        // Clicking the error layout starts a reload, which puts the loading layout back at once.
        shown().performClick()
        assertEquals("loading", state())
        waitFor { idle(100); state() == "ok" }
        home()!!.showEmptyLayout(); idle(100)
        assertEquals("暂无数据", state())
        // a layout without rootLayout is wrapped whole, and its load layout is the fragment's view
        val p = Plain()
        // Adds Plain into the Host's rootLayout container.
        host().addFragment(p, R.id.rootLayout); idle()
        p.showEmptyLayout(); idle(100)
        // The empty text is found inside the fragment's own view.
        assertTrue(p.requireView().tv("暂无数据")!!.isVisible)
    }

    @Test
    fun loadingDialog() {
        val a = host()
        val h = a.loadingHelper
        // The first call creates a dialog and shows it with the given text.
        h.loading(a, "m1")
        val d = ShadowDialog.getLatestDialog()
        // A second call while the dialog is showing keeps the same dialog, and its text stays at
        // the first message.
        h.loading(a, "m2")
        assertSame(d, ShadowDialog.getLatestDialog())
        assertEquals("m1", d.findViewById<TextView>(R.id.loading_tips).text)
        // Cancelling does not drop the helper's dialog: the next loading call shows d again.
        d.cancel()
        h.loading(a)
        assertTrue(d.isShowing)
        // dismiss drops the dialog, so the next call builds a new one; with no message passed, it
        // shows the tips_loading string.
        h.dismiss()
        assertFalse(d.isShowing)
        h.loading(a)
        val d2 = ShadowDialog.getLatestDialog()
        assertTrue(d2 !== d && d2.isShowing)
        assertEquals(a.getString(R.string.tips_loading), d2.findViewById<TextView>(R.id.loading_tips).text)
    }

    @Test
    fun fragments() {
        val a = host()
        val fm = a.supportFragmentManager
        val fs = frags(2)
        // Each wrapper gets the title t followed by its index.
        fun wraps(l: List<Fragment>) = l.mapIndexed { i, f -> FragmentWrapper(f).apply { title = "t$i" } }
        val h = FragmentHelper()
        // With no saved state, the helper adds the fragments into rootLayout and shows the first.
        h.setupFragments(R.id.rootLayout, fm, null, wraps(fs)); idle()
        assertTrue(fs[0].isVisible)
        h.selectFragment(1); idle()
        assertTrue(fs[0].isHidden && fs[1].isVisible)
        val saved = Bundle().also { h.bindSaveState(it) }
        // Forces both fragments visible, so the checks below only pass if the second helper
        // reapplies hide and show from the saved index.
        fs.forEach { fm.beginTransaction().show(it).commitNow() }
        val h2 = FragmentHelper()
        // Restoring from saved reuses the fragments already in the manager instead of adding the
        // two new ones: the manager still holds two fragments, and index 1 is current again.
        h2.setupFragments(R.id.rootLayout, fm, saved, wraps(frags(2))); idle()
        assertEquals(1, h2.getCurrIndex())
        assertTrue(fs[0].isHidden && fs[1].isVisible && fm.fragments.size == 2)

        clearFragments()
        val g = frags(2)
        // Each block adds its fragment the first time that index is selected. Selecting a new
        // index hides the one shown before.
        a.selectFragment(0) { a.addFragment(g[0], R.id.rootLayout) }
        a.selectFragment(1) { a.addFragment(g[1], R.id.rootLayout) }; idle()
        assertTrue(g[0].isHidden && g[1].isVisible)
        // The block here throws, so the test fails if selectFragment runs it for a fragment that
        // was already added; instead, g[0] is just shown again.
        a.selectFragment(0) { error("added twice") }; idle()
        assertTrue(g[1].isHidden && g[0].isVisible)
        clearFragments()

        val p = frags(2)
        // The pager gets a generated id because its fragment pages are tied to the container id.
        // SimplePagerAdapter builds its pages from p.
        val vp = ViewPager(a).apply { id = View.generateViewId(); adapter = SimplePagerAdapter(fm).setupFragments(*p.toTypedArray()) }
        a.findViewById<ViewGroup>(android.R.id.content).addView(vp); idle(100)
        // Moving to page 1 and running a second of looper time lets the adapter bring that page's
        // fragment up to resumed.
        vp.currentItem = 1; idle(1000)
        assertTrue(p[1].isResumed)
    }

    @Test
    fun tabs() {
        val a = host()
        val fs = frags(3)
        val vp = ViewPager2(a).apply { adapter = SimpleViewpager2FragmentAdapter(a, fs) }
        val mi = MagicIndicator(a)
        a.findViewById<ViewGroup>(android.R.id.content).run { addView(vp); addView(mi) }
        // The test relies only on colorAccent being the selected tab's text colour.
        mi.bindTextNavigator(listOf("A", "B", "C"), vp, R.color.text_black_33, R.color.colorAccent, R.color.colorAccent, 14f)
        // This binding carries pager moves to the indicator; tab clicks go the other way through
        // the navigator bound above.
        vp.bind(mi); idle(100)
        val sel = ContextCompat.getColor(a, R.color.colorAccent)
        // For each of A, B and C in order, true when its tab text currently has the selected
        // colour.
        fun colors() = listOf("A", "B", "C").map { mi.tv(it)!!.currentTextColor == sel }
        assertEquals(listOf(true, false, false), colors())
        vp.currentItem = 2; idle(1000)
        assertEquals(listOf(false, false, true), colors())
        // Tapping tab B moves the pager to page 1, recolours the tabs and resumes the second
        // fragment.
        mi.tv("B")!!.performClick(); idle(1000)
        assertEquals(1, vp.currentItem)
        assertEquals(listOf(false, true, false), colors())
        assertTrue(fs[1].isResumed)
    }

    @Test
    fun navTopBar() {
        // AboutAppActivity's layout includes the nav top bar, so the test checks the bar's title
        // text and colour and that its back button finishes the activity.
        val a = launch(AboutAppActivity::class.java)
        val title = a.findViewById<TextView>(R.id.tvTitle)
        assertEquals("关于我们", title.text)
        assertEquals(ContextCompat.getColor(a, R.color.text_black_33), title.currentTextColor)
        a.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun popup() {
        val a = host()
        // The mask starts fully transparent; the popup raises it to 1 while showing and sets it
        // back to 0 on dismiss.
        val mask = View(a).apply { alpha = 0f }
        a.findViewById<ViewGroup>(android.R.id.content).addView(mask)
        val pop = Pop(a, mask)
        // Half a second of looper time lets the popup's show work finish before the checks.
        pop.showAsDropDown(a.findViewById(R.id.rootLayout)); idle(500)
        assertTrue(pop.isShowing)
        assertEquals(1f, mask.alpha)
        // Dismissal and the mask reset both happen inside the click itself, because the checks
        // follow with no idle in between.
        pop.contentView.findViewById<View>(R.id.ivClose).performClick()
        assertFalse(pop.isShowing)
        assertEquals(0f, mask.alpha)
    }
}
