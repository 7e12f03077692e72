/*
 * Runs the search screen for the law table. The search button trims both text fields, turns each
 * into a "texto LIKE" condition and joins them with AND or OR, chosen by the spinner, in
 * buscarleis, which fills the list through DbHelper.selectAll and shows the row count. Tapping a
 * row takes the index before "> ", loads that law's full text through DbHelper.selectlei and opens
 * tela2 with the text, both search terms and the row's title part. onCreate opens and closes the
 * database once so the file is in place before any query.
 */
package com.brilavel.legal;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ListActivity  {

	private EditText texto1,texto2;
	private Spinner spin;
	private TextView txnum, txtapp;
	String valsqlf;
	public ListView list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      
		setContentView(R.layout.activity_main);

		Button btBuscar= (Button) findViewById(R.id.btBuscar);
		txtapp = (TextView) findViewById(R.id.tituloAPP);
		txnum = (TextView) findViewById(R.id.num_texto);
		
		texto1=(EditText) findViewById(R.id.text1);
		texto2=(EditText) findViewById(R.id.text2);
		
		// getDatabase runs createDataBase, which copies the bundled database from assets when it
		// is missing or older than the helper's version; the handle is only needed for that side
		// effect.
		DbHelper sql = new DbHelper(MainActivity.this);
		sql.getDatabase().close();

		
		spin = (Spinner)findViewById(R.id.spinner);
		

		btBuscar.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				// The first replaceAll strips trailing whitespace, the second leading whitespace.
				String t1 = ((EditText)findViewById(R.id.text1 )).getText().toString().replaceAll("\\s+$", "").replaceAll("^\\s+", "");
				String t1c= ((EditText)findViewById(R.id.text1 )).getText().toString();
				String t2= ((EditText)findViewById(R.id.text2 )).getText().toString().replaceAll("\\s+$", "").replaceAll("^\\s+", "");
				String t2c=((EditText)findViewById(R.id.text2 )).getText().toString();
				// The trimmed terms are written back so that onListItemClick later reads the
				// trimmed values and passes them to tela2 for highlighting.
				texto1.setText(t1);
				texto2.setText(t2);
				
				// Aspas simples duplicadas para o literal SQL
				if (t1c != null) { t1 = "texto LIKE '%"+t1.replace("'", "''")+"%'";
				} else t1 = t1c;
				
				if (t2c != null) { t2 = "texto LIKE '%"+t2.replace("'", "''")+"%'";
				}  else t2 = t2c;
				
				// With t1 "lei", t2 empty and AND, the clause is "texto LIKE '%lei%' AND texto
				// LIKE '%%'"; the empty term matches every non-null texto, so it does not narrow
				// the search.
				buscarleis(t1,t2);
			}

		});
		
		
		// Both callbacks are empty; the spinner's position is read only when buscarleis runs.
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View selectedView,
		            int position, long id) {
		    }

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	//Capturar clique na Lei
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Rows have the form "IDX> - lei/ano - tipo\n(resumo)", as built by selectAll; for "AB> -
        // 12/2001 - Lei\n(x)", idx is "AB" and tit is "> - 12/2001 - Lei\n", because the first "("
        // ends the title.
        String linha = l.getAdapter().getItem(position).toString();
        int final1 = linha.indexOf("> ");
        int first1 = linha.indexOf("(");
		String tit = linha.substring(final1,first1);
        
	//Extrair o índice, tudo antes de "> "
     String  idx = linha.substring(0,final1);
		String TextoRet = buscaTextoLei(idx);
		String t1 = ((EditText)findViewById(R.id.text1 )).getText().toString();
		String t2 = ((EditText)findViewById(R.id.text2 )).getText().toString();


	 //Abrir a tela para aprensetar o texto da lei.
		Intent intent = new Intent(v.getContext(), tela2.class);
        intent.putExtra("texto",TextoRet);
        intent.putExtra("t1",t1);
        intent.putExtra("t2",t2);
        intent.putExtra("t3",tit);
		
		startActivity(intent);
     }
    
    /**
     * Position 0 joins the two conditions with AND and position 1 with OR; any other position
     * keeps the previous value of valsqlf.
     */
    public void buscarleis(String query1,String query2) {

    	DbHelper sql = new DbHelper(MainActivity.this);
		int valspinner = spin.getSelectedItemPosition();
		if (valspinner == 0) { valsqlf = "AND";}
		if (valspinner == 1) { valsqlf = "OR";}
			
		ListView list = (ListView) findViewById(android.R.id.list);
		ArrayList<String> array_list = (ArrayList<String>)sql.selectAll(query1 +" "+valsqlf+" "+query2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, array_list);
		list.setAdapter(adapter);
				
		// numleis is set by the selectAll call above, so it has to be read from this same helper
		// instance.
		txnum.setText("Registros encontrados na busca: " + sql.numleis);
		 //Forçar teclado ocultar 
		InputMethodManager imm = (InputMethodManager)getSystemService(
			      			INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(list.getWindowToken(), 0);
    }
    
      
    /**
     * Joins the "texto\n\nlink" strings from selectlei, adding a newline after each one; an idx
     * with no row gives an empty string.
     */
    public String buscaTextoLei (String chav){
    	DbHelper sql = new DbHelper(MainActivity.this);
			// The key is matched with LIKE without wildcards, so it behaves as an exact match
			// apart from case (the list shows idx in upper case).
			List<String> list = sql.selectlei("idx like ?", chav);
			StringBuilder SB = new StringBuilder(); 
			for(String item : list) {
				SB.append(item + "\n");
			}
			
			return SB.toString();
    }

    
  //Carregar a active da pagina de dados do APP
    public void sendMessage(View view) {
        	// Opens the about screen.
        	Intent intent = new Intent(view.getContext(), sobre.class);
    		startActivity(intent);

        	}

  //Fechar o APP	
    public void fechar (View view) {
    	// Ends this activity.
    	finish();
    	
    }
 
}
