/*
 * Lists every currency the converter returns. When one is tapped, its ISO code goes back to the
 * hosting activity as an OK result and the activity closes. Before that, the tapped item is added
 * to the front of a list loaded and saved through CurrencyAct, the same calls FavoritesFragment
 * uses. onCreateView loads that list before it attaches the tap handler, so selectCurrency never
 * finds the list unset.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;

import java.util.Vector;

public class AllCurrenciesFragment extends Fragment {
	private ListView listView;
	private CurrencyAdapter adapter;
	private Vector<CurrencyItem> currencies;

	class AllItemClickHandler implements AdapterView.OnItemClickListener {
		final AllCurrenciesFragment fragment;

		AllItemClickHandler(AllCurrenciesFragment inst) {
			fragment = inst;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			fragment.selectCurrency(position);
		}
	}

	private void trimRecent() {
		if (currencies.size() >= 10) {
			currencies.remove(currencies.size() - 1);
		}
	}

	private void addRecent(CurrencyItem item) {
		insertRecent(item);
	}

	private void insertRecent(CurrencyItem item) {
		// Matching uses the ISO code through CurrencyItem.equals, so a code already in the list is
		// neither duplicated nor moved. A new code added to a list of ten pushes out the last
		// entry, so the list stays at ten.
		if (!currencies.contains(item)) {
			trimRecent();
			currencies.insertElementAt(item, 0);
		}
	}

	private void saveRecent() {
		CurrencyAct.saveCurrencies(getActivity(), currencies);
	}

	protected void selectCurrency(int position) {
		Intent result = new Intent();
		Bundle bun = new Bundle();
		bun.putString("CURRENCY_ISO",
				((CurrencyItem) adapter.getItem(position))
						.getIso());
		result.putExtras(bun);
		// The result is set before finish so that the calling activity receives the code.
		getActivity().setResult(getActivity().RESULT_OK, result);
		addRecent((CurrencyItem) adapter.getItem(position));
		saveRecent();
		getActivity().finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.curr_fragment_all, container,
				false);

		CurrencyConverter curr = new CurrencyConverter2(getActivity());
		curr.refresh();

		currencies = CurrencyAct.loadCurrencies(getActivity());

		listView = ((ListView) view.findViewById(R.id.list_all));
		listView.setFastScrollEnabled(true);
		adapter = new CurrencyAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setItems(curr.getCurrencies());
		listView.setOnItemClickListener(new AllItemClickHandler(this));

		return view;
	}
}
