/*
 * Supplies Gson with Map instances, each built around a new TranslationsBackup; the static
 * create() also serves callers that need a Map without Gson.
 */
package nl.brabetor.app.webservice.translationService;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

import nl.brabetor.app.webservice.translationService.model.Map;

public class TranslationInstanceCreator implements InstanceCreator<Map> {
    public static  Map create(){
        return new Map(new TranslationsBackup());
    }

    @Override
    public Map createInstance(final Type type){
        return create();
    }
}
