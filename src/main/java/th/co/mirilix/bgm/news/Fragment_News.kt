/*
 * Pages one news category into a RecyclerView. onViewCreated observes ViewModel_News and loads
 * page 1, the scroll listener calls loadNextPage at the last row, and each answer goes through
 * fetchDataSuccess or fetchDataFail. isLoading, isLastPage and sizeBefore carry the paging state
 * from a request to its answer. Each published list replaces both news and the adapter's list.
 */
package th.co.mirilix.bgm.news

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide

import th.co.mirilix.bgm.R
import th.co.mirilix.bgm.z_model.Gson_Param_News

/**
 * One news section (catName and catID as the API names them): page 1 first, then the next page
 * each time the list is scrolled to its end. A row opens the article in LandingNews.
 */
class Fragment_News : Fragment() {

    /**
     * Set in onAttach; reading it before then, or when the context is not an Activity, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    lateinit var vmNews: ViewModel_News
    var catName = ""
    var catID = ""
    var page = 1
    /**
     * True from loadNextPage until the answer arrives, so continued scrolling does not start a
     * second request.
     */
    var isLoading = false
    var isLastPage = false
    /**
     * The list size before the loading row was added. For example, with 10 items the row makes 11;
     * the ViewModel drops it and appends an empty page, which gives 10. Since 10 <= 10, the
     * section has ended.
     */
    var sizeBefore = 0
    /**
     * Null until the first page succeeds, so the scroll listener does nothing before then.
     */
    var news: ArrayList<Gson_Param_News.DataNews>? = null

    /**
     * The list's loading row. ViewModel_News drops the last held item before it appends a page,
     * so this row must be the last item while a page is on its way.
     */
    val loadingRow = Gson_Param_News.DataNews()

    companion object {
        fun newInstance(catName: String, catID: String): Fragment_News {
            // The values travel as arguments so that they come back when the system recreates the
            // fragment through its no-argument constructor.
            val args = Bundle()
            args.putString("catName", catName)
            args.putString("catID", catID)
            val f = Fragment_News()
            f.setArguments(args)
            return f
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            // getString can return null, and a missing value falls back to "".
            catName = bundle.getString("catName") ?: ""
            catID = bundle.getString("catID") ?: ""
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.rvNews)
        rv.layoutManager = LinearLayoutManager(activity)
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // This runs on every scroll step. A request starts only when the last visible
                // position is the list's last index and no request is pending or finished.
                val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                news?.let {
                    if (!isLoading && !isLastPage && last == it.size - 1) loadNextPage(recyclerView, it)
                }
            }
        })

        vmNews = ViewModel_News(lifecycle, activity)
        vmNews.resultMutableLiveData.observe(this, Observer { data ->
            if (data?.news != null) fetchDataSuccess(rv, data.news!!)
            else fetchDataFail(rv)
        })

        view.findViewById<ProgressBar>(R.id.progressBarNews).visibility = View.VISIBLE
        vmNews.loadAPI(catName, catID, page)
    }

    fun loadNextPage(rv: RecyclerView, list: ArrayList<Gson_Param_News.DataNews>) {
        isLoading = true
        sizeBefore = list.size
        // The row goes into the same list object the adapter holds, so notifyItemInserted can show
        // it.
        list.add(loadingRow)
        // The notification is posted because RecyclerView rejects adapter changes made inside a
        // scroll callback.
        rv.post { rv.adapter?.notifyItemInserted(list.size - 1) }
        // page advances before the call, so after page 1 the next request asks for page 2.
        page++
        vmNews.loadAPI(catName, catID, page)
    }

    fun fetchDataSuccess(rv: RecyclerView, list: ArrayList<Gson_Param_News.DataNews>) {
        // A page that adds nothing is the end of the section.
        if (isLoading && list.size <= sizeBefore) isLastPage = true
        isLoading = false
        news = list
        // The first success creates the adapter; later ones swap in the new list and redraw every
        // row.
        if (rv.adapter == null) {
            rv.adapter = Adapter_RecycleView_News(list)
        } else {
            (rv.adapter as Adapter_RecycleView_News).news = list
            rv.adapter!!.notifyDataSetChanged()
        }
        loadFinish()
    }

    fun fetchDataFail(rv: RecyclerView) {
        // A failed next page leaves the loading row in the list: it goes, and paging stops.
        if (isLoading) {
            news?.remove(loadingRow)
            rv.adapter?.notifyDataSetChanged()
            isLastPage = true
        }
        isLoading = false
        loadFinish()
    }

    fun loadFinish() {
        // view is null once the fragment's view is destroyed, so a late answer does nothing here.
        view?.findViewById<ProgressBar>(R.id.progressBarNews)?.visibility = View.GONE
    }

    fun goToLanding(item: Gson_Param_News.DataNews) {
        val intent = Intent(activity, LandingNews::class.java)
        intent.putExtra("url", item.link)
        intent.putExtra("title", item.post_title)
        activity.startActivity(intent)
    }

    inner class Adapter_RecycleView_News(var news: ArrayList<Gson_Param_News.DataNews>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemViewType(position: Int): Int {
            // The check is by identity, so only the loadingRow instance shows a spinner, even if
            // another item equals it.
            return if (news[position] === loadingRow) 1 else 0
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                // A bare ProgressBar is the loading row's view; onBindViewHolder leaves it
                // unbound.
                return object : RecyclerView.ViewHolder(ProgressBar(viewGroup.context)) {}
            }
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.cardview_news, viewGroup, false)
            // the row's tag holds the item position
            view.setOnClickListener { v ->
                goToLanding(news[Integer.parseInt(v.tag.toString())])
            }
            return MyViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is MyViewHolder) {
                val item = news[position]
                // The tag is refreshed on every bind because holders are reused for other
                // positions.
                viewHolder.cv.tag = position
                viewHolder.txtTitle.text = item.post_title
                viewHolder.txtDate.text = item.post_date
                Glide.with(viewHolder.imgCover.context)
                    .load(item.cover)
                    .error(R.mipmap.error)
                    .crossFade()
                    .centerCrop()
                    .into(viewHolder.imgCover)
            }
        }

        override fun getItemCount(): Int {
            // The count includes the loading row while it is present.
            return news.size
        }
    }

    class MyViewHolder(cardView: View) : RecyclerView.ViewHolder(cardView) {
        var cv: View = cardView.findViewById(R.id.cv)
        var imgCover: ImageView = cardView.findViewById(R.id.imgCover)
        var txtTitle: TextView = cardView.findViewById(R.id.txtTitle)
        var txtDate: TextView = cardView.findViewById(R.id.txtDate)
    }
}
