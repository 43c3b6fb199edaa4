/*
 * Lists messages from one of two string arrays, rose_Array in mode 0 and anniversary_array in mode
 * 1. Tapping a header or swiping sideways across the list swaps the array, and a tapped row
 * becomes the selected message that the menu items share. The adapter, touch listener, click
 * listener and menu all read and write the fragment's fields messages, mode and selectedIndex. A
 * horizontal swipe sets ignoreNextClick so the click that may end the gesture does not select a
 * row.
 */
package in.alvotra.cakewithname;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MessageFragment extends Fragment {
	MessageAdapter adapter;
	String[] messages;
	int selectedIndex = -1;
	Boolean isTimerPending=false;
	int mode = 0;
	boolean ignoreNextClick = false;
	ImageView roseImage;
	ImageView anniversaryImage;
	ListView listView;

	/**
	 * True when the package manager has info for the package; NameNotFoundException means it is
	 * not installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getApplicationInfo(packageName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_msg, container, false);
		setHasOptionsMenu(true);

		// Counts each time this view is created; the delayed task in the item click listener
		// checks it for multiples of 4.
		AppState.messageCounter++;
		mode = 0;
		// mode was set to 0 just above, so the view always opens on rose_Array.
		if (mode == 0) {
			messages = getResources().getStringArray(
					R.array.rose_Array);

		} else {
			messages = getResources().getStringArray(
					R.array.anniversary_array);

		}

		// set arrayadapter
		listView = view.findViewById(R.id.listView1);
		// The adapter reads the messages field on every call, so replacing the array and calling
		// notifyDataSetChanged swaps what the list shows.
		adapter = new MessageAdapter(getActivity());

		listView.setAdapter(adapter);

		final SwipeTouchListener swipeListener = new SwipeTouchListener();

		// This listener sees list touches first; when it returns false the ListView still handles
		// them.
		listView.setOnTouchListener(swipeListener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				/* check for if there is swipe event or not */
				if (swipeListener.hasSwipe()) {
					/* get current swipe direction */
					SwipeDirection direction = swipeListener
							.getSwipeDirection();
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The flag is cleared on first use, so only the one click after a swipe is
				// dropped.
				if (ignoreNextClick) {
					ignoreNextClick = false;
				} else {
					selectedIndex = position;
					// Redraws the rows so getView paints the new highlight.
					adapter.notifyDataSetChanged();

					// The TimerTask runs on the Timer's own thread after 2000 ms, hence the null
					// check and the hop to the UI thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							timer.cancel(); // ends the timer's thread after this single run
							/* The fragment may have been left in the meantime */
							if (getActivity() == null) {
								return;
							}
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									
									// Example: a counter of 4 with isTimerPending false becomes 3.
									if ((AppState.messageCounter) % 4 == 0) {
										if (!isTimerPending) {
											AppState.messageCounter--;
										}
									}
								}
							});
						}
					}, 2000);
				}
			}
		});

		TextView birthday = view
				.findViewById(R.id.textView_birthday);
		TextView anniversary = view
				.findViewById(R.id.textView_annivesary);
		anniversaryImage = view
				.findViewById(R.id.imageView_white2);
		roseImage = view.findViewById(R.id.imageView_white1);

		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a tap that changes mode acts. The selection is cleared because an index
				// into one array means nothing for the other, and the list scrolls back to the
				// top.
				if (mode == 1) {
					selectedIndex = -1;
					mode = 0;
					messages = getResources().getStringArray(
							R.array.rose_Array);
					adapter.notifyDataSetChanged();
					anniversaryImage.setVisibility(View.GONE);
					roseImage.setVisibility(View.VISIBLE);
					listView.setSelection(0);

				}

			}
		});

		anniversary.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mode == 0) {
					selectedIndex = -1;
					mode = 1;
					messages = getResources().getStringArray(
							R.array.anniversary_array);
					adapter.notifyDataSetChanged();
					anniversaryImage.setVisibility(View.VISIBLE);
					roseImage.setVisibility(View.GONE);
					listView.setSelection(0);

				}
			}
		});

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.msg_menu, menu);
		// The com.whatsapp item is hidden when that package is absent.
		if (!isAppInstalled(getActivity(), "com.whatsapp")) {

			MenuItem item = menu.findItem(R.id.action_whatsapp);
			item.setVisible(false);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent whatsappIntent;
		Intent sendIntent;
		int id = item.getItemId();
		if (id == R.id.action_whatsapp) {

			// Checked again on tap, since the package can change after the menu was built.
			if (!isAppInstalled(getActivity(), "com.whatsapp")) {

				Toast.makeText(getActivity(), "Whatsapp is not install",
						Toast.LENGTH_LONG).show();
			} else {

				// -1 means nothing is selected; this also keeps messages from being read at index
				// -1.
				if (selectedIndex != -1) { /* If Msg is selected */
					whatsappIntent = new Intent();
					whatsappIntent.setAction(Intent.ACTION_SEND);
					whatsappIntent.putExtra(
							Intent.EXTRA_TEXT,
							messages[selectedIndex]
									+ "\n\n https://share.example/msg");
					whatsappIntent.setType("text/plain");
					// Setting the package sends the intent straight to that app instead of
					// offering a choice.
					whatsappIntent.setPackage("com.whatsapp");
					startActivity(whatsappIntent);
				} else {
					/* Toast for Select any Msg */
					Toast.makeText(getActivity(), "Please select Msg",
							Toast.LENGTH_LONG).show();
				}
			}
		} else if (id == R.id.action_share) {

			if (selectedIndex != -1) { /* If Msg is Selected */

				sendIntent = new Intent(android.content.Intent.ACTION_SEND);

				sendIntent.setType("text/plain");
				sendIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								messages[selectedIndex]
										+ "\n\n https://share.example/msg");
				// A chooser is shown each time, even if a default app for text was chosen before.
				startActivity(Intent.createChooser(sendIntent, "Choose one"));
			} else {
				/* Toast for Select WishMsg */
				Toast.makeText(getActivity(), "Please select Msg",
						Toast.LENGTH_LONG).show();
			}
		}

		else if (id == android.R.id.home) {
			// The up button acts as back.
			getActivity().onBackPressed();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Stored as a row view's tag so a recycled row reuses its child views without looking them up
	 * again.
	 */
	static class ViewHolder {
		TextView messageText;
		LinearLayout rowLayout;
		ImageButton shareButton;

	}

	private class MessageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MessageAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Follows the current messages array, so a mode switch also changes the row count.
			return messages.length;
		}

		@Override
		public Object getItem(int i) {
			// The position itself is returned, not the message text.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A recycled view without a holder tag is inflated anew, like a missing one.
			if (convertView == null || convertView.getTag() == null) {
				convertView = inflater.inflate(R.layout.sms_row, null);
				holder = new ViewHolder();
				holder.messageText = convertView
						.findViewById(R.id.sms);
				holder.rowLayout = convertView
						.findViewById(R.id.row_lay);
				holder.shareButton = convertView
						.findViewById(R.id.sharerow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.messageText.setText(messages[position]);

			/* for share */
			holder.shareButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent shareIntent = new Intent(
							android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							messages[position]
									+ "\n\nhttps://share.example/msg");
					startActivity(Intent.createChooser(shareIntent, "Choose one"));

				}
			});

			// Both branches set a color because a recycled row may still carry the highlight of an
			// earlier position; selected rows get semi-transparent black, others none.
			if (position == selectedIndex) {

				holder.rowLayout.setBackgroundColor(Color
						.parseColor("#96000000"));

			} else {
				holder.rowLayout.setBackgroundColor(Color
						.parseColor("#00000000"));
			}

			return convertView;
		}
	}

	/**
	 * Set by SwipeTouchListener from the finger's movement since ACTION_DOWN; None means no swipe
	 * passed the thresholds.
	 */
	public enum SwipeDirection {
		LR, RL, TB, BT, None
	}

	public class SwipeTouchListener implements View.OnTouchListener {

		private float startX;
		private float startY;
		private float currentX;
		private float currentY;
		/**
		 * Reset to None on every ACTION_DOWN, so it only describes the current gesture.
		 */
		private SwipeDirection swipeDirection = SwipeDirection.None;

		public boolean hasSwipe() {
			return swipeDirection != SwipeDirection.None;
		}

		public SwipeDirection getSwipeDirection() {
			return swipeDirection;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = false;
			// The action is not masked, so pointer events from a second finger fall through to
			// default.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				startY = event.getY();
				swipeDirection = SwipeDirection.None;
				break;

			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();
				currentY = event.getY();
				// Start minus current, so a negative deltaX means the finger moved right. Example:
				// start x 300 and current x 150 give deltaX 150; with deltaY within ±50 this sets
				// RL and switches to the anniversary array.
				float deltaX = startX - currentX;
				float deltaY = startY - currentY;
				// A horizontal swipe needs more than 100 px sideways with less than 50 px vertical
				// drift.
				if (Math.abs(deltaX) > 100) {
					if ((deltaY < 50) && (deltaY > -50)) {
						if (deltaX < 0) {
							ignoreNextClick = true;
							swipeDirection = SwipeDirection.LR;
							if (mode == 1) {
								selectedIndex = -1;
								mode = 0;
								messages = getResources().getStringArray(
												R.array.rose_Array);
								adapter.notifyDataSetChanged();
								anniversaryImage.setVisibility(View.GONE);
								roseImage.setVisibility(View.VISIBLE);
								listView.setSelection(0);

							}
							// Returning true keeps the ListView from seeing this move.
							handled = true;
							break;
						}
						if (deltaX > 0) {
							ignoreNextClick = true;
							swipeDirection = SwipeDirection.RL;
							if (mode == 0) {
								selectedIndex = -1;
								mode = 1;
								messages = getResources().getStringArray(
												R.array.anniversary_array);
								adapter.notifyDataSetChanged();
								anniversaryImage.setVisibility(View.VISIBLE);
								roseImage.setVisibility(View.GONE);
								listView.setSelection(0);

							}
							handled = true;
							break;
						}

					}
				} else if (Math.abs(deltaY) > 100) {
					// A vertical drag scrolls the list, which then delivers no click, so no click is
					// left to skip. Breaking before handled = true returns false, so the ListView
					// keeps scrolling.
					ignoreNextClick = false;
					if (deltaY < 0) {
						swipeDirection = SwipeDirection.TB;
						break;
					}
					if (deltaY > 0) {
						swipeDirection = SwipeDirection.BT;
						break;
					}
				}

				// Moves under 100 px both ways, and sideways moves that drift 50 px or more
				// vertically, are consumed here and never reach the ListView.
				handled = true;
				break;
			// ACTION_UP and other unmatched actions pass through, so the ListView can still
			// deliver its item click.
			default:
				handled = false;
				break;
			}
			return handled;
		}
	}

}
