package com.jalnerix.gui.fragment;

import com.afollestad.materialdialogs.MaterialDialog;

import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnerix.R;
import com.jalnerix.gui.RevealActivity;
import com.jalnerix.gui.WiFiToolsActivity;
import com.jalnerix.model.Search;
import com.jalnerix.ui.MoreSearchListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the search engines offered to the user. A saved list is used when one exists; otherwise a
 * built-in default list is made. Only entries with the edit flag set can be edited.
 */
public class MoreSearchFragment extends Fragment implements AdapterView.OnItemClickListener {
	private MoreSearchListView listView;
	List searches = new ArrayList<>();
	com.jalnerix.adapter.SearchSiteAdapter adapter = null;

	@Override
	public void onActivityCreated(@Nullable Bundle saveInstances) {
		super.onActivityCreated(saveInstances);
		// The title is set only for these two host activities. Any other host keeps its own title.
		if (getActivity() instanceof WiFiToolsActivity) {
			((WiFiToolsActivity) getActivity()).getSupportActionBar()
					.setTitle(R.string.search);
		} else if (getActivity() instanceof RevealActivity) {
			((RevealActivity) getActivity()).getSupportActionBar().setTitle(
					R.string.search);
		}
		setHasOptionsMenu(true);
		// The list is looked up in the activity's view tree, so the fragment's layout must already
		// be attached by this point.
		listView = (MoreSearchListView) getActivity().findViewById(
				R.id.listContainer);
		listView.setOnItemClickListener(this);
		adapter = new com.jalnerix.adapter.SearchSiteAdapter(getContext());
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/jalnerix/", "jalnerix.search");
		// Only an existing, non-empty file leads to loading. A missing or zero-length file falls
		// back to the defaults below.
		if (file.exists() && file.length() > 0) {
			searches = com.jalnerix.util.ExternalLists.load("jalnerix.search", getContext());
			Log.e("loadSerializedSearch", "loadSerializedSearch=" + searches.size());
		} else {
			// The defaults keep the edit flag false, so onItemClick ignores them. Their indexes
			// are set by hand: 0 to 9, then 11 for the last entry.
			Search search = new Search(getString(R.string.search_baidu),
					"https://www.baidu.com/s?wd=", "ic_baidu_s");
			search.setIndex(0);
			searches.add(search);
			search = new Search(getString(R.string.search_zhihu),
					"http://www.zhihu.com/search?q=", "ic_zhihu_s");
			search.setIndex(1);
			searches.add(search);
			search = new Search(getString(R.string.search_weibo),
					"http://s.weibo.com/weibo/", "ic_weibo_s");
			search.setIndex(2);
			searches.add(search);

			search = new Search(
					getString(R.string.search_wechart),
					"http://weixin.sogou.com/weixinwap?type=2&ie=utf8&_sug_=n&_sug_type_=-1&query=",
					"ic_weixin_s");
			search.setIndex(3);
			searches.add(search);
			search = new Search(getString(R.string.search_google),
					"https://www.google.com/?q=", "ic_google_s");
			search.setIndex(4);
			searches.add(search);
			search = new Search(getString(R.string.search_sm),
					"http://m.sm.cn/s?q=", "ic_sm_s");
			search.setIndex(5);
			searches.add(search);
			search = new Search(getString(R.string.search_tmall),
					"https://s.m.tmall.com/m/search.htm?q=", "ic_tmall_s");
			search.setIndex(6);
			searches.add(search);
			search = new Search(
					getString(R.string.search_taobao),
					"http://s.m.taobao.com/h5?event_submit_do_new_search_auction=1&_input_charset=utf-8&topSearch=1&atype=b&searchfrom=1&action=home%3Aredirect_app_action&from=1&sst=1&n=20&buying=buyitnow&q=",
					"ic_taobao_s");
			search.setIndex(7);
			searches.add(search);
			search = new Search(getString(R.string.search_jd),
					"http://m.jd.com/ware/search.action?keyword=", "ic_jd_s");
			search.setIndex(8);
			searches.add(search);
			search = new Search(getString(R.string.search_dandan),
					"http://search.m.dangdang.com/search.php?keyword=",
					"ic_dangdang_s");
			search.setIndex(9);
			searches.add(search);

			search = new Search(getString(R.string.search_github),
					"https://github.com/search?utf8=\u2713&q=", "ic_github_s");
			search.setIndex(11);
			searches.add(search);
		}
		listView.setAdapter(adapter);
		adapter.setItems(searches);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.addsearchmenu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The field is replaced with the adapter's list, so changes made through the adapter are
		// what gets saved. A list with fewer than 5 entries is not written here.
		searches = adapter.getItems();
		if (searches != null && searches.size() >= 5) {
			com.jalnerix.util.ExternalLists.save(searches, "jalnerix.search",
					getContext());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.menu_add:
			MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
					.title(getString(R.string.add))
					.customView(R.layout.moresearchdialoglayout, false)
					.positiveText(R.string.ok)
					.negativeText(R.string.cancel)
					.callback(new AddSearchCallback(this)).build();
			// The edit field can only be found after the dialog has been built, which is why the
			// hint is set before show().
			EditText editText = (EditText) dialog
					.findViewById(R.id.moreEditText);
			editText.setHint("" + getString(R.string.such_as)
					+ ":https://www.baidu.com/s?wd=");
			dialog.show();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	// Adds a new custom search from the dialog's title and url fields.
	static void addSearch(MoreSearchFragment fragment, MaterialDialog dialog) {
		EditText editText = (EditText) dialog.findViewById(R.id.moreEditText);
		String title = ((EditText) dialog.findViewById(R.id.moreTitleEditText)).getText().toString();
		String url = editText.getText().toString();
		if (com.jalnerix.common.StringUtils.isEmpty(title)) {
			com.jalnerix.gui.BestToast.showToast(fragment.getContext(),
					fragment.getString(R.string.is_empty, fragment.getString(R.string.title)), Toast.LENGTH_SHORT);
		} else if (com.jalnerix.common.StringUtils.isEmpty(url)) {
			com.jalnerix.gui.BestToast.showToast(fragment.getContext(),
					fragment.getString(R.string.is_empty, fragment.getString(R.string.url)), Toast.LENGTH_SHORT);
		} else {
			Search search = new Search(title, url, "");
			search.setEdit(true);
			// New entries get the edit flag, which is what lets onItemClick open them later.
			if (!fragment.searches.contains(search)) {
				fragment.searches.add(search);
				fragment.adapter.setItems(fragment.searches);
				com.jalnerix.util.ExternalLists.save(fragment.searches, "jalnerix.search", fragment.getContext());
			}
		}
	}

	// Replaces the search at the given position with the dialog's title and url.
	static void updateSearch(MoreSearchFragment fragment, int position, Search search,
			MaterialDialog dialog) {
		EditText editText = (EditText) dialog.findViewById(R.id.moreEditText);
		String title = ((EditText) dialog.findViewById(R.id.moreTitleEditText)).getText().toString();
		String url = editText.getText().toString();
		// Both scheme names are passed to urlValidator. When urlValidator.isValid(url) returns false,
		// the url_is_invalid message is shown and nothing changes.
		String[] schemes = {"http", "https"};
		org.apache.commons.validator.routines.UrlValidator urlValidator = new org.apache.commons.validator.routines.UrlValidator(schemes);
		if (com.jalnerix.common.StringUtils.isEmpty(title)) {
			com.jalnerix.gui.BestToast.showToast(fragment.getContext(),
					fragment.getString(R.string.is_empty, fragment.getString(R.string.title)), Toast.LENGTH_SHORT);
		} else if (com.jalnerix.common.StringUtils.isEmpty(url)) {
			com.jalnerix.gui.BestToast.showToast(fragment.getContext(),
					fragment.getString(R.string.is_empty, fragment.getString(R.string.url)), Toast.LENGTH_SHORT);
		} else if (!urlValidator.isValid(url)) {
			com.jalnerix.gui.BestToast.showToast(fragment.getContext(), fragment.getString(R.string.url_is_invalid), Toast.LENGTH_SHORT);
		} else {
			search.setSearchTitle(title);
			search.setSearchUrl(url);
			search.setEdit(true);
			fragment.searches.set(position, search);
			fragment.adapter.setItems(fragment.searches);
			com.jalnerix.util.ExternalLists.save(fragment.searches, "jalnerix.search", fragment.getContext());
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// Because the root is null, the layout root's own LayoutParams are not applied.
		return inflater.inflate(R.layout.moresearchlayout, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Search search = adapter.getSearch(position);
		// Built-in entries and a null result open no dialog.
		if (search == null || !search.isEdit()) {
			return;
		}
		MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
				.title(getString(R.string.add))
				.customView(R.layout.moresearchdialoglayout, false)
				.positiveText(R.string.ok)
				.negativeText(R.string.cancel)
				.callback(new EditSearchCallback(this, position, search)).build();
		EditText editText = (EditText) dialog.findViewById(R.id.moreEditText);
		EditText titleEditText = (EditText) dialog
				.findViewById(R.id.moreTitleEditText);
		titleEditText.setText(search.getSearchTitle());
		editText.setText(search.getSearchUrl());
		editText.setHint("" + getString(R.string.such_as)
				+ ":https://www.baidu.com/s?wd=");
		dialog.show();
	}
}
