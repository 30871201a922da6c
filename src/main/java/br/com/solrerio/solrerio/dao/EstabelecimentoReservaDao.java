package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.EstabelecimentoReserva;

import java.util.List;

public class EstabelecimentoReservaDao extends GenericDao
{
	
	public static final String TABLE = "estabelecimentos_reservas";

    /**
     * @param fieldsToFilter Representa os campos usados dentro da clausula WHERE
     * @param operatorsToFilter Representa os operadores usados dentro da clausula WHERE para cada um dos campos Ex: =,>, etc 
     * @param params Representa os valores dos campos dentro da clausula WHERE
     * @return uma lista de elementos seguindo os parametros passados, filtrando a busca
     * @throws Exception
     */
	public List<EstabelecimentoReserva> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception
	{
		Class classe = EstabelecimentoReserva.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
		// fieldsToFilter and operatorsToFilter are paired by index. With either array null the
		// query lists the whole table.
		List<EstabelecimentoReserva> lista = executeSelect(classe, "SELECT * FROM " + TABLE + " " +  where + ";", params);
		close();
		return lista;
	}
	
	/**
     * Retorna um elemento com o id igual ao parametro passado
     * @param id Valor do id a ser procurado
     * @return Um objeto com o id passado por parametro
     * @throws Exception
     */
	public EstabelecimentoReserva get(int id) throws Exception
	{
        // The key column here is id_estabelecimentos_reserva, not id_estabelecimento. It must
        // match the getter that salvar uses.
        EstabelecimentoReserva estabelecimentoReserva = getObject(EstabelecimentoReserva.class, "SELECT * FROM " + TABLE + " WHERE id_estabelecimentos_reserva = ?;", new String[]{String.valueOf(id)});
		close();
		return estabelecimentoReserva;
	}
	
	/**
     * Se ja existir um elemento com o mesmo id passado por parametro o elemento sera atualizado, senao ele sera salvo
     * @param object Objto a ser salvo
     * @return Verdadeiro ou Falso, dependendo se a operacao foi bem sucedida
     * @throws Exception
     */
	public boolean salvar(EstabelecimentoReserva object) throws Exception
	{
        boolean sucesso = true;
        long registrosAfetados;
		// If the id is absent, the row is inserted with whatever id setContentValues keeps. A
		// field named "id" is written only when it is greater than 0.
		if(isAtDataBase("id_estabelecimentos_reserva = ?", object.getIdEstabelecimentosReserva(), TABLE))
        {
			registrosAfetados = executeUpdate(TABLE, setContentValues(object),  "id_estabelecimentos_reserva = ?", new String[]{String.valueOf(object.getIdEstabelecimentosReserva())});
		}else{
			registrosAfetados = executeInsert(TABLE, null, setContentValues(object) );
		}
		close();
        // Zero affected rows counts as failure. This covers an insert error, which executeInsert
        // swallows, and an update matching nothing.
        if(registrosAfetados <= 0)
        {
            sucesso = false;
        }
		return sucesso;
	}
	
	/**
     * Exclui um elemento do banco de dados com o id passado como parametro
     * @param id Valor do id a ser procurado para a operacao de exclusao
     * @return Verdadeiro ou Falso, dependendo se a operacao foi bem sucedida
     * @throws Exception
     */
	public boolean excluir(int id) throws Exception
	{
		long registrosAfetados = executeDelete(TABLE, "id_estabelecimentos_reserva = ?", new String[]{String.valueOf(id)});
		close();	
		return registrosAfetados>0;
	}

}
