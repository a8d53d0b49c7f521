package com.zalvevex.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvevex.R;
import com.zalvevex.SelectStadiumPagesAdapter;
import com.zalvevex.app.GSCallback;
import com.zalvevex.app.GSDataLoader;
import com.zalvevex.app.GSHelper;
import com.zalvevex.models.GSStadium;
import com.zalvevex.pages.StadiumsMapPage;
import com.zalvevex.views.ConfirmDialogCallback;
import com.zalvevex.views.OnTabSelectListener;
import com.zalvevex.views.cards.StadiumRowHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Активити выбранного стадиона / запроса создания нового стадиона.
 */
public class StadiumsActivity extends GSActionBarActivity implements StadiumRowHolder.StadiumRowListener {

	/**
	 * Request code for StadiumFormActivity. onActivityResult acts only on this code together with
	 * RESULT_OK.
	 */
	public static final int PLACE_REQUEST_CODE = 1;
    private static final int PERMISSIONS_REQUEST_LOCATION = 123;

	private SelectStadiumPagesAdapter pagesAdapter;

	//список найденных стадионов или стадионов рядом с клиентом
	//не сбрасываем между открытиями активити
	public static List<GSStadium> stadiums = new ArrayList<GSStadium>();
	/**
	 * Static, so it outlives finish(). stadiumSelected sets it just before finish(), and onCreate
	 * clears it so an earlier choice is not carried into a new selection.
	 */
	public static GSStadium selectedStadium = null;

	private EditText searchBox;
	private ViewPager viewPager;
	private Location currentLocation = null;
	/**
	 * Once the user declines the location dialog, this stays true for the life of this instance
	 * and the dialog is not shown again.
	 */
	private boolean dontShowGPSRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//сброс стадиона для нового выбора стадиона!
		selectedStadium = null;

		//сброс мест в коллекции
		StadiumsMapPage.clearPlaces();
		
		setContentView(R.layout.activity_select_staduim);
		showBackIcon();

		showTitle(getTitle().toString());
		initUI();

		//при повороте или при повторном открытии с кэшированием значения stadium
		if (stadiums.size() > 0) {
			// The static list survives between openings, so an earlier search or nearby result is
			// shown at once. Because the list is non-empty, locationCallback will not request
			// nearby stadiums.
			pagesAdapter.setStadiums(stadiums);
		}
	}


    @Override
    protected void onResume() {
        super.onResume();
		// Location fixes and errors arrive through locationCallback. Tracking is stopped in
		// onPause and started again here.
		new GSDataLoader(this).startTrackingLocation(locationCallback);
    }

    @Override
	protected void onPause() {
		new GSDataLoader(this).stopTrackingLocation();
		super.onPause();
	}

	/**
	 * Инициализация визуальных компонентов
	 */
	private void initUI() {

		searchBox = (EditText) findViewById(R.id.select_stadium_search_box);
		searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//start search on any editor action
				searchStadium();
				// Returns true for every action id, so any editor action is consumed and starts a
				// search with the current text, even an empty one.
				return true;
			}
		});
		viewPager = (ViewPager) findViewById(R.id.select_stadium_pager);
		// Keeps up to two pages on each side alive, so the map page is not rebuilt when switching
		// tabs.
		viewPager.setOffscreenPageLimit(2);
		setupViewPager(viewPager);

		TabLayout tabs = (TabLayout) findViewById(R.id.select_stadium_tabs);
		tabs.setupWithViewPager(viewPager);
		tabs.setOnTabSelectedListener(new OnTabSelectListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// setOnTabSelectedListener replaces the listener installed by setupWithViewPager,
				// so the pager has to be switched here.
				viewPager.setCurrentItem(tab.getPosition());
			}
		});
	}

	/**
	 * Запрашиваем поблизости стадионы.
	 * Всегда используем текущую позицию
	 */
	private void getNearestStadiums() {
		new GSDataLoader(this).getNearestStadiums(new GSCallback<List<GSStadium>>() {

			@Override public void onSuccess() {
				stadiums = callbackedObject;
				pagesAdapter.setStadiums(stadiums);
			}
			@Override
			public void onError(String errorMsg, int code) {
				GSHelper.showInfoDialog(StadiumsActivity.this, errorMsg);
			}
		});
	}

	/**
	 * вызывется при нажатии на поиск в эдиттексте
	 * запускает задачу на поиск стадионов, посылая ему запрос
	 */
	private void searchStadium() {

		String keyword = searchBox.getText().toString().trim();

		GSHelper.showProgressDialog(StadiumsActivity.this, getString(R.string.searching));

		new GSDataLoader(this).getStadiumsForKeyword(keyword, new GSCallback<List<GSStadium>>() {

			@Override
			public void onSuccess() {

				GSHelper.hideProgressDialog();
				stadiums = callbackedObject;

				// On an empty result the adapter keeps its old rows while the static list is now
				// empty. The next location fix will then request nearby stadiums.
				if (stadiums.size() > 0) {
					pagesAdapter.setStadiums(stadiums);
				}
				else {
					GSHelper.showInfoDialog(StadiumsActivity.this, getString(R.string.nothing_found));
				}
			}

			@Override
			public void onError(String errorMsg, int code) {
				GSHelper.hideProgressDialog();
				GSHelper.showInfoDialog(StadiumsActivity.this, errorMsg);
			}
		});
	}

	/**
	 * Подготавливаем адаптер для ViewPager
	 */
	private void setupViewPager(ViewPager viewPager) {

		pagesAdapter = new SelectStadiumPagesAdapter(this, this);

		viewPager.setAdapter(pagesAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_place_actions, menu);
		return true;
	}
	
	//обработчик нажатий на ActionBar
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		switch (itemId) {
			case R.id.action_new_place:
				openPlaceAddActivity();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void openPlaceAddActivity() {
		Intent intent = new Intent(StadiumsActivity.this, StadiumFormActivity.class);
		startActivityForResult(intent, PLACE_REQUEST_CODE);
	}
	
	/**
	 * Обработчик возвращения важных данных из других активити.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//открываем карту и просим пользователя указать место, 
		//передавая ему текущее место.
		if (requestCode == PLACE_REQUEST_CODE && resultCode == RESULT_OK) {

			// Expects StadiumFormActivity to return these extra keys with RESULT_OK.
			String placeName = data.getStringExtra(StadiumFormActivity.PLACE_NAME_KEY);
			String placeAddress = data.getStringExtra(StadiumFormActivity.PLACE_ADDRESS_KEY);
			

			prepareNewStadium(placeName, placeAddress);
		}
	}

	/**
	 * После того, как добавили название стадиона и адрес выбираем его 
	 * местоположение уже в таблице
	 */
	private void prepareNewStadium(String placeName, String placeAddress) {

		//открываем таблицу с картой для указания места
		viewPager.setCurrentItem(1);
		
		//формируем место и передаем на карту
		PlacesActivity.Place place = new PlacesActivity.Place(null, placeName, placeAddress);

		// currentLocation is still null if no location fix has arrived yet.
		pagesAdapter.letUserSpecifyPlaceInMap(place, currentLocation);
		
		GSHelper.showInfoDialog(StadiumsActivity.this, getString(R.string.choose_place_in_the_map));
	}

	@Override
	public void onStadiumRowMarkerClick(GSStadium stadium) {
		//показываем стадион на карте и открываем таблицу с картой
		pagesAdapter.showStadiumInMap(stadium);
		// Page 1 is the map page. The stadium is handed to the map before switching to it.
		viewPager.setCurrentItem(1);
	}

	@Override
	public void stadiumSelected(GSStadium gsStadium) {
		selectedStadium = gsStadium;
		finish();
	}

	/**
	 * Every fix updates the adapter, but nearby stadiums are requested only while the list is
	 * empty, so later fixes do not refetch after a success.
	 */
	GSCallback locationCallback = new GSCallback<Location>() {
		@Override public void onSuccess() {
			currentLocation = callbackedObject;

			pagesAdapter.setCurrentLocation(currentLocation);

            //если стадион не искался, то получаем ближайшие стадионы
            if (stadiums.size() == 0) {
                getNearestStadiums();
            }
		}

		@Override
		public void onError(String errorMsg, int code) {
			// Any exception while showing the dialog is discarded, and the screen is left as it
			// was.
			try {
			    if (!dontShowGPSRequest) {
                    GSHelper.showConfirmDialog(StadiumsActivity.this, getString(R.string.would_you_like_to_enable_location), getString(R.string.yes), new ConfirmDialogCallback() {
                        @Override
                        public void onResult(boolean isOk) {

                            if (isOk) {
                                // dontShowGPSRequest stays false here, so the dialog can appear
                                // again on a later location error.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            } else {
                                dontShowGPSRequest = true;
                                // Shows whatever list is cached, possibly empty, instead of
                                // waiting for a location.
                                pagesAdapter.setStadiums(stadiums);
                            }
                        }
                    });
                }
			} catch (Exception ignore) {
			}
		}
	};
}
