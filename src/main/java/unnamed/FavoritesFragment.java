/*
 * Shows the stored currency list. A tap returns that currency's ISO code to the hosting activity
 * as an OK result and closes it, while a long press removes the currency, saves the list and
 * redraws it. The list comes from CurrencyAct.loadCurrencies and goes back through saveCurrencies,
 * the same pair AllCurrenciesFragment uses. onCreateView must run before either handler fires,
 * because it loads the list and builds the adapter that both handlers read.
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
import android.widget.Toast;

import electron.media.pro.allsmarttool.R;
import electron.media.pro.allsmarttool.functionality.currency.CurrencyAct;

import java.util.Vector;

public class FavoritesFragment extends Fragment {
	private ListView listView;
	private CurrencyAdapter adapter;
	private Vector<CurrencyItem> favorites;

	class FavLongClickHandler implements AdapterView.OnItemLongClickListener {
		final FavoritesFragment fragment;

		FavLongClickHandler(FavoritesFragment inst) {
			fragment = inst;
		}

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			fragment.removeFavoriteAt(position);
			// Returning true marks the long press as consumed, so no ordinary click is delivered
			// after it.
			return true;
		}
	}

	class FavItemClickHandler implements AdapterView.OnItemClickListener {
		final FavoritesFragment fragment;

		FavItemClickHandler(FavoritesFragment inst) {
			fragment = inst;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			fragment.selectFavorite(position);
		}
	}

	private void removeFavorite(CurrencyItem item) {
		// Removal matches by ISO code through CurrencyItem.equals, so the entry goes wherever it
		// sits in the stored list.
		favorites.remove(item);
		saveFavorites();
		// The adapter gets a fresh copy rather than the favorites vector itself, here and in
		// onCreateView, so its rows change only through setItems. notifyDataSetChanged then
		// redraws the list.
		adapter.setItems(new Vector<CurrencyItem>(favorites));
		adapter.notifyDataSetChanged();
		Toast.makeText(getActivity(), R.string.Currencyremoved,
				Toast.LENGTH_SHORT).show();
	}

	private void saveFavorites() {
		CurrencyAct.saveCurrencies(getActivity(), favorites);
	}

	protected void selectFavorite(int position) {
		Intent result = new Intent();
		Bundle bun = new Bundle();
		bun.putString("CURRENCY_ISO",
				((CurrencyItem) adapter.getItem(position))
						.getIso());
		result.putExtras(bun);
		getActivity().setResult(getActivity().RESULT_OK, result);
		getActivity().finish();
	}

	protected void removeFavoriteAt(int position) {
		// The item is looked up in the adapter's rows and then removed from favorites by equality,
		// not by index.
		removeFavorite((CurrencyItem) adapter.getItem(position));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.curr_fragment_fav, container,
				false);

		CurrencyConverter curr = new CurrencyConverter2(getActivity());
		curr.refresh();

		listView = ((ListView) view.findViewById(R.id.list_fav));
		listView.setFastScrollEnabled(true);
		favorites = CurrencyAct.loadCurrencies(getActivity());
		adapter = new CurrencyAdapter(getActivity());
		listView.setAdapter(adapter);
		adapter.setItems(new Vector<CurrencyItem>(favorites));
		listView.setOnItemClickListener(new FavItemClickHandler(this));
		listView.setOnItemLongClickListener(new FavLongClickHandler(this));

		return view;
	}
}
