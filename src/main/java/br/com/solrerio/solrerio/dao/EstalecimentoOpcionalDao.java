package br.com.solrerio.solrerio.dao;

import br.com.solrerio.solrerio.beans.EstabelecimentoOpcional;

import java.util.List;

public class EstalecimentoOpcionalDao extends GenericDao
{
	
	public static final String TABLE = "estabelecimentos_opcionais";

    /**
     * @param fieldsToFilter Representa os campos usados dentro da clausula WHERE
     * @param operatorsToFilter Representa os operadores usados dentro da clausula WHERE para cada um dos campos Ex: =,>, etc 
     * @param params Representa os valores dos campos dentro da clausula WHERE
     * @return uma lista de elementos seguindo os parametros passados, filtrando a busca
     * @throws Exception
     */
	public List<EstabelecimentoOpcional> listar(String[] fieldsToFilter, String[] operatorsToFilter, String[] params) throws Exception
	{
		Class classe = EstabelecimentoOpcional.class;
        String where = setWhereClause(fieldsToFilter, operatorsToFilter);
		// params is bound in order to the "?" placeholders that setWhereClause emits, one per
		// filter field.
		List<EstabelecimentoOpcional> lista = executeSelect(classe, "SELECT * FROM " + TABLE + " " +  where + ";", params);
		close();
		return lista;
	}
	
	/**
     * Retorna um elemento com o id igual ao parametro passado
     * @param id Valor do id a ser procurado
     * @return Um objeto com o id passado por parametro
     * @throws Exception
     */
	public EstabelecimentoOpcional get(int id) throws Exception
	{
        // getObject returns a fresh bean, not null, when no row matches, so callers cannot tell
        // "absent" from "empty" by a null check.
        EstabelecimentoOpcional estabelecimentoOpcional = getObject(EstabelecimentoOpcional.class, "SELECT * FROM " + TABLE + " WHERE id_estabelecimento = ?;", new String[]{String.valueOf(id)});
		close();
		return estabelecimentoOpcional;
	}
	
	/**
     * Se ja existir um elemento com o mesmo id passado por parametro o elemento sera atualizado, senao ele sera salvo
     * @param object Objto a ser salvo
     * @return Verdadeiro ou Falso, dependendo se a operacao foi bem sucedida
     * @throws Exception
     */
	public boolean salvar(EstabelecimentoOpcional object) throws Exception
	{
        boolean sucesso = true;
        long registrosAfetados;
		// The lookup and the update both key on id_estabelecimento, so that column is treated as
		// unique for this table.
		if(isAtDataBase("id_estabelecimento = ?", object.getIdEstabelecimento(), TABLE))
        {
			registrosAfetados = executeUpdate(TABLE, setContentValues(object),  "id_estabelecimento = ?", new String[]{String.valueOf(object.getIdEstabelecimento())});
		}else{
			registrosAfetados = executeInsert(TABLE, null, setContentValues(object) );
		}
		close();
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
		// Returns true only when at least one row was deleted. A missing id gives false, not an
		// exception.
		long registrosAfetados = executeDelete(TABLE, "id_estabelecimento = ?", new String[]{String.valueOf(id)});
		close();	
		return registrosAfetados>0;
	}

}
