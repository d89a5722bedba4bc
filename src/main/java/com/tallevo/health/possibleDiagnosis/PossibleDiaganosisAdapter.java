/*
 * Shows each HealthDiagnosis as a list row holding its issue name, an accuracy bar animated up
 * from zero, and its specialisation names stacked one per line. The list given to the constructor
 * is read by position on every bind, so the row count and contents follow that list, and a null
 * list yields no rows. Holder looks up the three row views once per inflated row, and
 * onBindViewHolder refills them each time RecyclerView reuses that row.
 */
package com.tallevo.health.possibleDiagnosis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.health.Diagnosis.Model.DiagnosedSpecialisation;
import com.tallevo.health.Diagnosis.Model.HealthDiagnosis;
import com.tallevo.health.other.ProgressBarAnimation;

import java.util.List;

public class PossibleDiaganosisAdapter extends RecyclerView.Adapter<PossibleDiaganosisAdapter.Holder> {
    /**
     * Stored as passed in, not copied; may be null, which getItemCount treats as an empty list.
     */
    private List<HealthDiagnosis> possibleDiagonsis;

    public PossibleDiaganosisAdapter(List<HealthDiagnosis> possibleDiagonsis) {
        this.possibleDiagonsis = possibleDiagonsis;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_possible_diagonsis, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        HealthDiagnosis healthDiagnosis = possibleDiagonsis.get(position);
        holder.tvName.setText(healthDiagnosis.Issue.Name);
        // The bar restarts from 0 on every bind, so a recycled row animates again. If Accuracy
        // carries a fraction, the cast drops it, so 87.9 animates to 87.
        ProgressBarAnimation anim = new ProgressBarAnimation(holder.progressBar, 0, (int) healthDiagnosis.Issue.Accuracy);
        anim.setDuration(1000);
        holder.progressBar.startAnimation(anim);
        addItem(healthDiagnosis,holder.items);
    }

    private void addItem(HealthDiagnosis healthDiagnosis,TextView tvItem) {
        StringBuilder builder = new StringBuilder();
        // Each name is followed by a newline, so names A and B give "A\nB\n" with a trailing
        // break; an empty specialisation list leaves the text empty.
        for (DiagnosedSpecialisation diagnosedSpecialisations: healthDiagnosis.Specialisation ){
            builder.append(diagnosedSpecialisations.Name);
            builder.append("\n");
        }
        tvItem.setText(builder.toString());
    }

    @Override
    public int getItemCount() {
        return possibleDiagonsis != null?possibleDiagonsis.size() : 0 ;

    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView items;
        private final ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            items = itemView.findViewById(R.id.items);
            progressBar = itemView.findViewById(R.id.pbRating);
        }
    }
}
