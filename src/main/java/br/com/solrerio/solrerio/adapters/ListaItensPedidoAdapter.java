/*
 * Shows the items of an order in a RecyclerView, with the product, a currency-formatted value and
 * the quantity in each row, and cancelled items painted red. A tap opens a dialog with the order
 * name, product, control date and notes. A long press on an item with a nonzero entry id, when a
 * fragment was given, starts an action mode whose delete entry asks for confirmation. On
 * confirmation it calls PedidosFragment.deletaItem with the entry id and the position. Ending the
 * action mode, by delete or otherwise, refreshes the whole list through notifyDataSetChanged.
 */
package br.com.solrerio.solrerio.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.solrerio.solrerio.R;
import br.com.solrerio.solrerio.beans.ProdutoComanda;
import br.com.solrerio.solrerio.fragments.PedidosFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListaItensPedidoAdapter extends RecyclerView.Adapter<ListaItensPedidoAdapter.RecyclerViewHolders> {
    /**
     * Holds the caller's list itself, not a copy, so removals made elsewhere appear here once the
     * adapter is notified.
     */
    private List<ProdutoComanda> lancamentos;
    private Context context;
    /**
     * Only used by the long-press delete flow; when it is null, a long press is consumed but
     * starts no action mode.
     */
    private final Fragment ft;
    /**
     * Touched only by getPosition and setPosition; inside onBindViewHolder the parameter of the
     * same name shadows it.
     */
    private int position;
    /**
     * Holds the action mode started by the most recent long press.
     */
    private ActionMode mActionMode;


    public ListaItensPedidoAdapter(final Context context, final ArrayList<ProdutoComanda> lancamento, final Fragment ft) {
        this.lancamentos = lancamento;
        this.context = context;
        this.ft = ft;
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder {

        public TextView mItem,
                mValor,
                mQuantidade;

        public LinearLayout mLayout;

        public RecyclerViewHolders(final View itemView) {
            super(itemView);
            mItem = (TextView) itemView.findViewById(R.id.ticket_item);
            mValor = (TextView) itemView.findViewById(R.id.ticket_valor);
            mQuantidade = (TextView) itemView.findViewById(R.id.ticket_quantidade);
            mLayout = (LinearLayout) itemView.findViewById(R.id.layout_ticket);
        }
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_adapter_ticket, parent, false);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, final int position) {
        // Formats with the device locale's currency; in a Brazilian locale, 12.5 shows as R$
        // 12,50.
        final NumberFormat nf = DecimalFormat.getCurrencyInstance(Locale.getDefault());
        holder.mItem.setText(lancamentos.get(position).getProduto());
        holder.mValor.setText(String.valueOf(nf.format(lancamentos.get(position).getValor())));
        holder.mQuantidade.setText(String.valueOf(lancamentos.get(position).getQuantidade()));

        try{
            // Only cancelled items, status "C", get the red background; other statuses clear the
            // background a recycled row may carry.
            if(lancamentos.get(position).getStatus_produto() != null && lancamentos.get(position).getStatus_produto().equals("C")){
                holder.mLayout.setBackgroundColor(context.getResources().getColor(R.color.red));
            } else holder.mLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The dialog reads the item at this bind's position and shows an empty line when the
        // observation is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Produtos")
                        .setMessage(String.format("Pedido : %s,\n%s\nEm: %s,\n\nObservações:\n%s", lancamentos.get(position).getNome(), lancamentos.get(position).getProduto(), lancamentos.get(position).getData_controle(),
                                lancamentos.get(position).getObserv() != null ? lancamentos.get(position).getObserv() : ""))
                        .setPositiveButton(context.getString(R.string.ok), null).show();
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // Entries with id 0 cannot be selected, but the long press is still consumed
                // because the method returns true either way.
                if(lancamentos.get(position).getIdLancamento() != 0) {
                    if(ft != null) {
                        mActionMode = holder.itemView.startActionMode(new ActionMode.Callback() {
                            @Override
                            public boolean onCreateActionMode(final ActionMode mode, final Menu menu) {
                                mode.setTitle("Produto selecionado");
                                mode.getMenuInflater().inflate(R.menu.menu_ss_edit, menu);

                                try {
                                    // Hides the second entry of the inflated menu; if the menu has
                                    // fewer than two items, the exception is caught and the mode
                                    // still opens.
                                    menu.getItem(1).setVisible(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }

                            @Override
                            public boolean onPrepareActionMode(final ActionMode mode, final Menu menu) {
                                // Returning false tells the framework the menu was not changed.
                                return false;
                            }

                            @Override
                            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action_delete:
                                        new AlertDialog.Builder(context)
                                                .setTitle("Deletar Produto")
                                                .setMessage(String.format("Deseja realmente remover o produto %s do Pedido?", lancamentos.get(position).getProduto()))
                                                .setPositiveButton(context.getString(R.string.sim), new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog, final int which) {
                                                        try {
                                                            ((PedidosFragment) ft).deletaItem(lancamentos.get(position).getIdLancamento(), position);
                                                            mode.finish();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            onDestroyActionMode(mActionMode);
                                                        }
                                                    }
                                                }).setNegativeButton(context.getString(R.string.nao), null).show();
                                        return true;
                                }
                                // Menu entries other than delete are not handled, so the framework
                                // keeps processing them.
                                return false;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode) {
                                // Runs whenever the mode ends, whether after a deletion, on back
                                // or on the done button, and rebinds every row.
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since a null list throws here.
        return this.lancamentos.size();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

}
