package com.tallevo.Utility;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * class to convert a JSON string to an object
 * @param <T>
 */

public class ConvertToObject<T>
{

    public T convert(String results)
    {
        Gson gson = new Gson();
        return gson.fromJson(results,new TypeToken<T>(){}.getType());
    }
}
