// Stand-in for the cards library's card with a list (not served), under the names the app's
// files use: b() sets the card up, a() gives the header, c() the rows, d() the row layout, and
// a(row, view) binds a row's view; a row's a(listener) is told of clicks on it.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    private List<c_2> rows;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 row, View view);

    public abstract int d();

    @Override
    public void w() {
        b();
        header = a();
        rows = c();
    }

    @Override
    public void fill(ViewGroup cardView) {
        super.fill(cardView);
        for (final c_2 row : rows) {
            View rowView = a(row, LayoutInflater.from(v).inflate(d(), cardView, false));
            final d_2 listener = ((a_3) row).listener;
            if (listener != null) {
                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.a(row);
                    }
                });
            }
            cardView.addView(rowView);
        }
    }

    public interface c_2 {
    }

    public interface d_2 {
        void a(c_2 row);
    }

    public static class a_3 implements c_2 {
        private d_2 listener;

        /**
         * The card argument is ignored, whereas the cards library's list object keeps it as its
         * parent card.
         */
        public a_3(b_2 card) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }
}
