/*
 * Sends the booking screens' requests to the web service, each on its own background thread: the
 * staff list, the weekly hours, saving a reservation and saving a commitment. Every method checks
 * the connection through ServicoWeb, sends one HttpConnection, reads the JSON array reply, and
 * hands the result back to the fragment on the UI thread with runOnUiThread. The two save methods
 * store the Agenda in the local table through AgendaDao only after the server has returned its
 * id_reserva, so each local row carries the server's id. Failures on the reservation screen go
 * through falhaReserva, while the commitment screen handles its own failure.
 */
package br.com.solrerio.solrerio.controllers;

import br.com.solrerio.solrerio.beans.Agenda;
import br.com.solrerio.solrerio.beans.Estabelecimento;
import br.com.solrerio.solrerio.beans.EstabelecimentoReservaFuncionario;
import br.com.solrerio.solrerio.beans.Produto;
import br.com.solrerio.solrerio.dao.AgendaDao;
import br.com.solrerio.solrerio.fragments.AgendaFragment;
import br.com.solrerio.solrerio.fragments.EfetuarReservaEstabelecimentoFragment;
import br.com.solrerio.solrerio.http.HttpConnection;
import br.com.solrerio.solrerio.library.HttpUtils;
import br.com.solrerio.solrerio.library.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ControllerAgendas {

    /**
     * Lista os funcionários do estabelecimento que atendem reservas.
     */
    public void getFuncionariosEstabelecimento(final Estabelecimento estabelecimento, final EfetuarReservaEstabelecimentoFragment ft) {
        // The network call must not run on the main thread, so all the work happens on a new
        // thread and only the fragment update is posted back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from here on, including the connection check, lands in the
                    // catch, so the screen always leaves its progress state with a message.
                    ServicoWeb.verificarConexao(ft.getActivity());

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetFuncionariosEstabelecimento.php");
                    httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());

                    // Each element of the reply array becomes one
                    // EstabelecimentoReservaFuncionario.
                    final List<EstabelecimentoReservaFuncionario> lista = HttpUtils.getListFromJson(EstabelecimentoReservaFuncionario.class, ServicoWeb.enviar(httpConnection));

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.setlistaFuncionarios(lista);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    falhaReserva(e.getMessage(), ft);
                }
            }
        }).start();
    }

    /**
     * Busca os horários semanais do funcionário no estabelecimento. Cada horário vem com
     * dia_semana (1 = domingo ... 7 = sábado), hora ("HH:mm") e vagas ("reservas/vagas").
     */
    public void getHorariosEstabelecimento(final Estabelecimento estabelecimento, final int idFuncionario, final EfetuarReservaEstabelecimentoFragment ft) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServicoWeb.verificarConexao(ft.getActivity());

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wGetHorariosEstabelecimento.php");
                    httpConnection.addParam("id_estabelecimento", estabelecimento.getIdEstabelecimento());
                    httpConnection.addParam("id_funcionario", idFuncionario);

                    JSONArray jAr = ServicoWeb.enviar(httpConnection);

                    // Índice 0 = domingo ... 6 = sábado, a ordem de setHorarios.
                    final List<List<Map<String, Object>>> dias = new ArrayList<List<Map<String, Object>>>();
                    // The seven buckets are created first, so every day has a list, empty when it
                    // has no hours, and setHorarios always gets seven non-null lists.
                    for (int i = 0; i < 7; i++) {
                        dias.add(new ArrayList<Map<String, Object>>());
                    }
                    for (int i = 0; i < jAr.length(); i++) {
                        JSONObject o = jAr.getJSONObject(i);
                        int diaSemana = o.getInt("dia_semana");
                        // Entries outside 1..7 are skipped instead of causing an index error, so a
                        // dia_semana of 0 or 8 is simply dropped.
                        if (diaSemana < 1 || diaSemana > 7) continue;
                        Map<String, Object> horario = new HashMap<String, Object>();
                        horario.put("hora", o.getString("hora"));
                        horario.put("vagas", o.getString("vagas"));
                        // A dia_semana of 2 (Monday) goes to index 1. Within each bucket the hours
                        // keep the order in which the server sent them.
                        dias.get(diaSemana - 1).add(horario);
                    }

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dias list is filled completely before this is posted, so the UI
                            // thread only reads it.
                            ft.setHorarios(dias.get(0), dias.get(1), dias.get(2), dias.get(3), dias.get(4), dias.get(5), dias.get(6));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    falhaReserva(e.getMessage(), ft);
                }
            }
        }).start();
    }

    /**
     * Envia a reserva com os produtos escolhidos e guarda a reserva na agenda local com o id dado
     * pelo servidor.
     */
    public void salvarReserva(final Agenda agenda, final List<Map<String, Object>> produtosSelecionados, final EfetuarReservaEstabelecimentoFragment ft) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServicoWeb.verificarConexao(ft.getActivity());

                    // When no product was chosen or the list is null, an empty JSON array "[]" is
                    // sent, so the produtos parameter is always present.
                    JSONArray produtos = new JSONArray();
                    if (produtosSelecionados != null) {
                        for (Map<String, Object> item : produtosSelecionados) {
                            JSONObject p = new JSONObject();
                            // Each map must hold a Produto under "produto" and the amount under
                            // "quantidade". A missing produto throws here, and the whole save ends
                            // in falhaReserva before anything is sent.
                            p.put("id_produto", ((Produto) item.get("produto")).getIdProduto());
                            p.put("quantidade", item.get("quantidade"));
                            produtos.put(p);
                        }
                    }

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wSalvarReserva.php");
                    httpConnection.addParam("id_usuario", agenda.getIdUsuario());
                    httpConnection.addParam("id_estabelecimento", agenda.getIdEstabelecimento());
                    httpConnection.addParam("estabelecimento", agenda.getEstabelecimento());
                    // The reservation date is sent as a date only, while salvarCompromisso sends
                    // both date and time.
                    httpConnection.addParam("data_reserva", agenda.getDataReserva().formatar("yyyy-MM-dd"));
                    httpConnection.addParam("horario", agenda.getHorario());
                    httpConnection.addParam("vagas", agenda.getVagas());
                    httpConnection.addParam("nome_funcionario", agenda.getNomeFuncionario());
                    httpConnection.addParam("is_reserva", agenda.getIsReserva());
                    httpConnection.addParam("produtos", produtos.toString());

                    // Only the first object of the reply is read. It must carry id_reserva, or
                    // getInt throws and nothing is stored locally.
                    JSONObject o = ServicoWeb.enviar(httpConnection).getJSONObject(0);
                    agenda.setIdReserva(o.getInt("id_reserva"));
                    // is_confirmada is optional; when the reply lacks it, the Agenda keeps the
                    // value it already had.
                    if (o.has("is_confirmada")) agenda.setIsConfirmada(o.getString("is_confirmada"));

                    // The local save comes after setIdReserva, so the stored row holds the
                    // server's id.
                    AgendaDao agendaDao = new AgendaDao(ft.getActivity());
                    agendaDao.salvar(agenda);

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // (true, true) is the success path. falhaReserva passes (true, false),
                            // which, by its comment, keeps the products dialog open.
                            ft.closeProgress(true, true);
                            MessageUtil.showToast("Reserva efetuada com sucesso!", ft.getActivity());
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    falhaReserva(e.getMessage(), ft);
                }
            }
        }).start();
    }

    /**
     * Envia um compromisso ou reunião do usuário e guarda na agenda local com o id dado pelo
     * servidor.
     */
    public void salvarCompromisso(final Agenda agenda, final AgendaFragment ft) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ServicoWeb.verificarConexao(ft.getActivity());

                    HttpConnection httpConnection = new HttpConnection("https://webserv.app.example/wSalvarCompromisso.php");
                    httpConnection.addParam("id_usuario", agenda.getIdUsuario());
                    httpConnection.addParam("compromisso", agenda.getCompromisso());
                    // Unlike the reservation's date-only format, this date also carries the time.
                    httpConnection.addParam("data_reserva", agenda.getDataReserva().formatar("yyyy-MM-dd HH:mm:ss"));
                    httpConnection.addParam("horario", agenda.getHorario());
                    httpConnection.addParam("is_reserva", agenda.getIsReserva());
                    // The guests go as a JSON array string only when there are any; a null list
                    // leaves the parameter out.
                    if (agenda.getConvidados() != null)
                        httpConnection.addParam("convidados", new JSONArray(agenda.getConvidados()).toString());

                    // As with reservations, a reply without id_reserva throws and the commitment
                    // is not stored locally.
                    JSONObject o = ServicoWeb.enviar(httpConnection).getJSONObject(0);
                    agenda.setIdReserva(o.getInt("id_reserva"));

                    AgendaDao agendaDao = new AgendaDao(ft.getActivity());
                    agendaDao.salvar(agenda);

                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.closeProgress(true);
                            MessageUtil.showToast("Agendado com sucesso!", ft.getActivity());
                        }
                    });

                } catch (final Exception e) {
                    e.printStackTrace();
                    // This screen does not use falhaReserva: closeProgress(false) and the message
                    // are posted here to the UI thread.
                    ft.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ft.closeProgress(false);
                            MessageUtil.showToast(e.getMessage(), ft.getActivity());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fecha o progresso e mostra o erro; o diálogo de produtos fica aberto para tentar de novo.
     */
    private void falhaReserva(final String mensagem, final EfetuarReservaEstabelecimentoFragment ft) {
        // Posted to the UI thread because this is called from the catch blocks of the worker
        // threads.
        ft.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ft.closeProgress(true, false);
                MessageUtil.showToast(mensagem, ft.getActivity());
            }
        });
    }
}
