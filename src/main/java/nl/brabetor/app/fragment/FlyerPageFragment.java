/*
 * One page of a flyer: reads a ModelPage and a click listener from its arguments and inflates a
 * zoomable image view, and a tap on the page view calls the listener. Both values travel in the
 * Bundle as Parcelables, so onCreate reads them back the same way after the system recreates the
 * fragment. What listener comes back then depends on how EventListener's CREATOR rebuilds it.
 */
package nl.brabetor.app.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import nl.brabetor.app.R;
import nl.brabetor.app.dataModel.ModelPage;

public class FlyerPageFragment extends Fragment {
    ModelPage modelPage;
    ImageViewTouch imageViewTouch;
    EventListener mListener;


    /**
     * Puts the page and the listener under the keys that onCreate reads; the listener can go into
     * the Bundle only because EventListener extends Parcelable.
     */
    public static FlyerPageFragment newInstance(int pos,ModelPage modelPage,EventListener listener) {
        FlyerPageFragment flyerPage = new FlyerPageFragment();
        Bundle b = new Bundle();
        b.putParcelable("item",modelPage);
        b.putParcelable("listener", listener);
        flyerPage.setArguments(b);
        return flyerPage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // Relies on the arguments set by newInstance; without them, getArguments returns null.
         modelPage = getArguments().getParcelable("item");
        mListener = getArguments().getParcelable("listener");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not tied to any
        // container.
        View view = inflater.inflate(R.layout.fragment_flyer_item,null);

        // Both getPage and getPage_tn must return non-null values here.
        Log.d("imageTest ","page "+modelPage.getPage().getUrl());
        Log.d("imageTest ","page tn "+modelPage.getPage_tn().getUrl());


        imageViewTouch = view.findViewById(R.id.my_image_view);


        // The listener is attached to the root view, not to the image view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mListener.onPageClick();
            }
        });



        return view;

    }

    /**
     * A listener that can go into a Bundle. Parcel finds CREATOR through each implementer, so one
     * that writes no state, such as an inner class that cannot hold a CREATOR of its own, comes
     * back as a listener that does nothing on a page click.
     */
    public interface EventListener extends Parcelable {
        Creator<EventListener> CREATOR = new Creator<EventListener>() {
            @Override
            public EventListener createFromParcel(Parcel in) {
                // Reads nothing from the parcel, so it pairs with any writeToParcel that writes no
                // data.
                return new EventListener() {
                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void onPageClick() {
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                };
            }

            @Override
            public EventListener[] newArray(int size) {
                // Required by Parcelable.Creator for arrays of listeners.
                return new EventListener[size];
            }
        };

        @Override
        int describeContents();

        void onPageClick();

        @Override
        void writeToParcel(Parcel dest, int flags);
    }
}
