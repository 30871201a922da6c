package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.EstabelecimentoEstatistica;

import java.util.List;

public class EstabelecimentoEstatisticaDao extends GenericDao
{
	
	public static final String TABLE = "estabelecimentos_estatisticas";

    /**
     * @param fieldsToFilter Representa os campos usados dentro da clausula WHERE
     * @param operatorsToFilter Representa os operadores usados dentro da clausula WHERE para cada um dos campos Ex: =,>, etc 
     * @param params Representa os valores dos campos dentro da clausula WHERE
     * @return uma lista de elementos seguindo os parametros passados, filtrando a busca
     * @throws Exception
     */
	public List<EstabelecimentoEstatistica> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception
	{
		Class classe = EstabelecimentoEstatistica.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
		// The WHERE text is built from the field and operator arrays and only the values go as
		// bind parameters, so params must hold one value per field, in the same order.
		List<EstabelecimentoEstatistica> lista = executeSelect(classe, "SELECT * FROM " + TABLE + " " +  where + ";", params);
		// close() has an empty body, so the database handle held by the base class stays open
		// after this call.
		close();
		return lista;
	}
	
	/**
     * Retorna um elemento com o id igual ao parametro passado
     * @param id Valor do id a ser procurado
     * @return Um objeto com o id passado por parametro
     * @throws Exception
     */
	public EstabelecimentoEstatistica get(int id) throws Exception
	{
        EstabelecimentoEstatistica estabelecimentoEstatistica = getObject(EstabelecimentoEstatistica.class, "SELECT * FROM " + TABLE + " WHERE id_estabelecimento = ?;", new String[]{String.valueOf(id)});
		close();
		return estabelecimentoEstatistica;
	}
	
	/**
     * Se ja existir um elemento com o mesmo id passado por parametro o elemento sera atualizado, senao ele sera salvo
     * @param object Objto a ser salvo
     * @return Verdadeiro ou Falso, dependendo se a operacao foi bem sucedida
     * @throws Exception
     */
	public boolean salvar(EstabelecimentoEstatistica object) throws Exception
	{
        boolean sucesso = true;
        long registrosAfetados;
		// An existing row is updated and a missing one inserted. The check and the write are two
		// separate statements, so two concurrent saves of the same id can both insert.
		if(isAtDataBase("id_estabelecimento = ?", object.getIdEstabelecimento(), TABLE))
        {
			registrosAfetados = executeUpdate(TABLE, setContentValues(object),  "id_estabelecimento = ?", new String[]{String.valueOf(object.getIdEstabelecimento())});
		}else{
			registrosAfetados = executeInsert(TABLE, null, setContentValues(object) );
		}
		close();
        // An insert that fails returns 0 from executeInsert, and an update that matches no row
        // returns 0. Both cases become false here.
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
		long registrosAfetados = executeDelete(TABLE, "id_estabelecimento = ?", new String[]{String.valueOf(id)});
		close();	
		return registrosAfetados>0;
	}

}
