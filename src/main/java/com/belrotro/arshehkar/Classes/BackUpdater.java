/*
 * Applies a remote change instruction to local content. A "delete" action removes the item of the
 * given type and id through Database. An "update" action asks UpdateHtmlLoadedr to reload the
 * content of the matching type, passing the id where that loader takes one. Exceptions inside
 * either branch are caught and dropped, so callers see no failure from them.
 */
package com.belrotro.arshehkar.Classes;

import android.content.Context;
import android.util.Log;

public class BackUpdater {

	public static void makeUpdate(String action,String type,String id,Context activity){

		// Only "delete" is matched after trimming; "update" must match exactly, and any other
		// action does nothing. action is read before any try, so it must not be null.
		if(action.trim().equals("delete")){
			try{
				Database db=new Database(activity);
				db.deleteItem(id, type);
			}catch (Exception err){

			}

		}else if(action.equals("update")){
			try{
				UpdateHtmlLoadedr cl=new UpdateHtmlLoadedr();
				// Each type is tested in its own if, so an unknown type string runs no loader.
				if(type.equals("about"))
					cl.updateAbout(activity);
				if(type.equals("article"))
					cl.updateArticles(activity, id);
				if(type.equals("catalog"))
					cl.updateCatalog(activity);
				if(type.equals("cats"))
					cl.updateCats(activity);
                if(type.equals("cats2"))
                    cl.updateCats2(activity,id);
				if(type.equals("certificates"))
					cl.updateCertificates(activity);
				if(type.equals("contact"))
					cl.updateContact(activity);
                if(type.equals("news"))
                    cl.updateNews(activity,id);
                if(type.equals("partners"))
                    cl.updatePartners(activity);
                // A product runs two loaders, each in its own try, so a failure in the first is
                // logged and the second still runs.
                try {
                    if (type.equals("product"))
                        cl.updateProducts(activity, id);
                }catch (Exception err){
                    Log.d("Robin err",""+err.getMessage());
                }
				try {
                    if (type.equals("product"))
                        cl.updateProducts2(activity, id);
                }catch (Exception err){
                    Log.d("Robin err",""+err.getMessage());
                }
				if(type.equals("project"))
					cl.updateProjects(activity);
				if(type.equals("service"))
					cl.updateServices(activity);

			}catch (Exception err){

			}

		}

	}
}
