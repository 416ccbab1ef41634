/*
 * RecyclerView whose saved state is wrapped in its own SavedState holding only the parent's state;
 * restore unwraps it and hands the inner state back to RecyclerView. The wrapper turns a null
 * inner state into EMPTY_STATE when read from a Parcel, and turns EMPTY_STATE back into null when
 * built from a saved state.
 */
package com.jalnerix.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class FixRecyclerView extends RecyclerView {
    public FixRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixRecyclerView(Context context) {
        super(context);
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState here; any other Parcelable
        // type throws ClassCastException.
        super.onRestoreInstanceState(((SavedState)state).getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState);
    }

    // custom SavedState
    static class SavedState implements Parcelable {

        // empty state needed in unmarshalling
        public static final SavedState EMPTY_STATE = new SavedState() {};
        /**
         * After unmarshalling this is never null, since a missing value becomes EMPTY_STATE; the
         * other two constructors may leave it null.
         */
        Parcelable superState = null;

        // constructor for empty state
        SavedState() {
            this.superState = null;
        }

        // constructor called by onSaveInstanceState()
        SavedState(Parcelable superState) {
            this.superState = (superState != EMPTY_STATE ? superState : null);
        }

        // constructor used in unmarshalling
        private SavedState(Parcel in) {
            // The class loader of FixRecyclerView is used to find the nested Parcelable's class.
            Parcelable superState = in.readParcelable(FixRecyclerView.class.getClassLoader());
            this.superState = (superState != null ? superState : EMPTY_STATE);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
        }

        /**
         * Parcel readers look up this static CREATOR field to rebuild SavedState through the
         * private Parcel constructor.
         */
        public static final Creator CREATOR = new Parcelable.Creator() {
            @Override
            public FixRecyclerView.SavedState createFromParcel(Parcel in) {
                return new FixRecyclerView.SavedState(in);
            }

            @Override
            public FixRecyclerView.SavedState[] newArray(int size) {
                return new FixRecyclerView.SavedState[size];
            }
        };

        public Parcelable getSuperState() {
            return superState;
        }
    };
}
