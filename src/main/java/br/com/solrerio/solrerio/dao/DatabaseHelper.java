/*
 * Defines the local SQLite database used by the DAOs. SQLiteOpenHelper calls onCreate to build
 * every table when the file does not exist yet, and onUpgrade when the stored version is lower
 * than VERSAO. onCreate already contains every column the upgrade adds, so a fresh install never
 * needs the ALTER steps. onUpgrade ignores the old and new version numbers and replays its whole
 * list of statements each time. Each statement has its own catch, so one failing statement does
 * not stop the rest.
 */
package br.com.solrerio.solrerio.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * File name passed to SQLiteOpenHelper; changing it makes the app open a new, empty database.
	 */
	private static final String BANCO_DADOS = "solrerio";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on installed databases the next
	 * time one is opened. Setting it below a stored version makes the open fail with a downgrade
	 * error.
	 */
	private static int VERSAO = 54;

	public DatabaseHelper(Context context) {
		super(context, BANCO_DADOS, null, VERSAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No table here declares a primary key except usuarios_mensagem, so SQLite does not stop
		// duplicate ids. The DAOs avoid duplicates by checking for the row before writing, or by
		// deleting it before inserting.
		db.execSQL("CREATE table estabelecimentos (id_estabelecimento INTEGER,id_usuario INTEGER,id_categoria INTEGER,id_plano INTEGER,estabelecimento TEXT,data_cadastro TEXT,pais TEXT,cidade TEXT,bairro TEXT,numero TEXT,complemento TEXT,cep TEXT,endereco TEXT,estado TEXT,is_pedido INTEGER,img TEXT,telefone TEXT,twitter TEXT,descricao TEXT,site TEXT,nota_geral INTEGER,plano_ativo INTEGER,habilitar_mensagens INTEGER,aceitar_reservas INTEGER,is_reservado INTEGER,facebook TEXT,mensagem_alerta TEXT,mensagem_reserva TEXT,ocupacao TEXT,vagas_disponiveis TEXT,longitude TEXT,latitude TEXT,btsim TEXT,btnao TEXT,seguidores INTEGER,raio INTEGER,is_venda INTEGER,tp_layout TEXT,is_propaganda INTEGER,propaganda INTEGER);");
		db.execSQL("CREATE table promocoes (id_promocao INTEGER,id_estabelecimento INTEGER,is_ativa INTEGER,promocao TEXT,texto_promocional TEXT,estabelecimento TEXT,data_inicio TEXT,data_fim TEXT,pais TEXT,cidade TEXT,bairro TEXT,numero TEXT,complemento TEXT,cep TEXT,estado TEXT,endereco TEXT,img_promocao TEXT,telefone TEXT,nota_geral INTEGER);");
		db.execSQL("CREATE table estabelecimentos_seguidos (id_usuario INTEGER,id_usuario_endereco INTEGER,id_estabelecimento INTEGER);");
		db.execSQL("CREATE table usuarios (id_usuario INTEGER,celular_validado INTEGER,celular TEXT,email TEXT,senha TEXT,gcm_regid TEXT,nome TEXT);");
		db.execSQL("CREATE table usuario_logado (id_usuario INTEGER);");
		db.execSQL("CREATE table usuarios_dados (id_usuario INTEGER,id_amigo INTEGER,sexo INTEGER,foto_perfil TEXT,data_nascimento TEXT,sobre_mim TEXT,site TEXT,cpf TEXT,pontos TEXT,nome TEXT,apelido TEXT,telefone TEXT);");
		db.execSQL("CREATE table enderecos (id_usuario_endereco INTEGER,id_usuario INTEGER,id_endereco INTEGER,local_endereco TEXT,endereco TEXT,numero TEXT,complemento TEXT,cep TEXT,cidade TEXT,estado TEXT,bairro TEXT,descricao TEXT,longitude TEXT DEFAULT 0,latitude TEXT DEFAULT 0,ativo INTEGER DEFAULT 0,pais TEXT);");
		db.execSQL("CREATE table visitas (id_estabelecimento INTEGER,data TEXT,visitas_total INTEGER,visitas_total_amigos INTEGER,visitas_minha INTEGER);");
		// data_reserva and horario are plain TEXT. AgendaDao joins the first ten characters of
		// data_reserva with horario to compare them as datetimes.
		db.execSQL("CREATE table reservas (id_usuario INTEGER,id_reserva INTEGER,id_estabelecimento INTEGER,compromisso TEXT,estabelecimento TEXT,telefone TEXT,data_reserva TEXT,horario TEXT,vagas INTEGER,is_reserva INTEGER,nome_funcionario TEXT,is_confirmada TEXT);");
		db.execSQL("CREATE table produtos (id_produto INTEGER,id_estabelecimento INTEGER,id_ordem INTEGER,produto TEXT,estoque INTEGER,grupo TEXT,valor DOUBLE,img TEXT,ultima_atualizacao TEXT);");
		db.execSQL("CREATE table grupos (id_ordem INTEGER,id_estabelecimento INTEGER,grupo TEXT);");
		db.execSQL("CREATE table listas_compras_produtos (id_lista_compras_produto INTEGER,produto TEXT,quantidade INTEGER,id_lista_compras INTEGER);");
		db.execSQL("CREATE table listas_compras (id_lista_compras INTEGER,id_usuario INTEGER,id_modelo_lista_compras INTEGER,lista_compras TEXT);");
		db.execSQL("CREATE table modelos_listas_compras (id_modelo_lista_compras INTEGER,modelo TEXT);");
		db.execSQL("CREATE table modelos_produtos (id_modelo_produto INTEGER,id_modelo_lista_compras INTEGER,produto TEXT);");
		// There is no numeric id here; CidadesLocalizadorDao addresses rows by cidade and estado.
		db.execSQL("CREATE table cidades_localizador (cidade TEXT,estado TEXT,produto TEXT);");
 		db.execSQL("CREATE table promocoes_avisadas (id_promocao INTEGER);");
		db.execSQL("CREATE table reservas_avisadas (id_reserva INTEGER);");
		db.execSQL("CREATE table produtos_avisados (id_produto INTEGER);");
		db.execSQL("CREATE table acao_localizador (id_produto INTEGER,excluido INTEGER,ignorado INTEGER,proximo INTEGER);");
		db.execSQL("CREATE table mensagens (id_mensagem INTEGER,tipo INTEGER,origem INTEGER,destino INTEGER,mensagem TEXT,enviada_por INTEGER,data_enviada TEXT,data_lida TEXT,is_lida INTEGER);");
		// The composite key (id_user, tipo) rejects a second row for the same pair, so one id_user
		// can appear once per tipo.
		db.execSQL("CREATE table usuarios_mensagem (id_user INTEGER,tipo INTEGER,nome TEXT,foto TEXT,PRIMARY KEY (id_user, tipo));");
		db.execSQL("CREATE table categorias (id_categoria INTEGER,categoria TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//Upgrades do estabelecimentos
		try {
			// Adding a column that already exists raises SQLiteException. Catching it per
			// statement lets the upgrade reach the later steps whatever the starting schema.
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN longitude TEXT;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN latitude TEXT;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN btsim TEXT;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN btnao TEXT;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN raio INTEGER;");
		} catch (SQLiteException e) {
			e.printStackTrace();			
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN seguidores INTEGER;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN is_reservado INTEGER;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN is_venda INTEGER;");			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN is_propaganda INTEGER;");			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN tp_layout TEXT;");			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		//Upgrade de endereços
		try {
			db.execSQL("ALTER TABLE enderecos ADD COLUMN id_endereco INTEGER;");			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			// DEFAULT 0 fills the new column for rows already present; without it, existing rows
			// would hold NULL.
			db.execSQL("ALTER TABLE enderecos ADD COLUMN ativo INTEGER DEFAULT 0;");		
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE enderecos ADD COLUMN pais TEXT;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE enderecos ADD COLUMN longitude TEXT DEFAULT 0;");		
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		try {
			db.execSQL("ALTER TABLE enderecos ADD COLUMN latitude TEXT DEFAULT 0;");			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		try {
			// mensagens is dropped on every upgrade, so stored messages are lost. If the table is
			// missing, the exception is only printed and the CREATE below still runs.
			db.execSQL("DROP TABLE mensagens;");
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		try {
			// When usuarios_mensagem already exists this CREATE fails and is caught, leaving the
			// existing table and its rows untouched.
			db.execSQL("CREATE table usuarios_mensagem (id_user INTEGER,tipo INTEGER,nome TEXT,foto TEXT,PRIMARY KEY (id_user, tipo));");			
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		
		try {
			// Recreated empty with the same columns as in onCreate; this succeeds because the DROP
			// above runs first.
			db.execSQL("CREATE table mensagens (id_mensagem INTEGER,tipo INTEGER,origem INTEGER,destino INTEGER,mensagem TEXT,enviada_por INTEGER,data_enviada TEXT,data_lida TEXT,is_lida INTEGER);");			
		
			try {
				db.execSQL("ALTER TABLE mensagens REMOVE COLUMN nome TEXT;");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
			try {
				db.execSQL("ALTER TABLE mensagens REMOVE COLUMN foto TEXT;");
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
 		
 		try {
 			// Also part of onCreate, so on a database built there this fails as a duplicate column
 			// and is skipped.
 			db.execSQL("ALTER TABLE enderecos ADD COLUMN descricao TEXT;");			
 		} catch (SQLiteException e) {
 			e.printStackTrace();
 		}
 		
 		try {
 			db.execSQL("ALTER TABLE usuarios_dados ADD COLUMN id_amigo INTEGER;");
 		} catch  (SQLiteException e) {
 			e.printStackTrace();
		}
 		
 		try {
 			db.execSQL("ALTER TABLE estabelecimentos ADD COLUMN propaganda INTEGER;");
 		} catch  (SQLiteException e) {
 			e.printStackTrace();
		}
	}
}
