/*
 * Fills an existing object's fields from a JSONObject by reflection, reading each field from the
 * JSON key that matches its name. doObjToEntity sends each field down one of three paths: a
 * generic List, a nested object, or a plain value. It recurses into fresh instances for the first
 * two and hands the last to baseTypeConvert. An exception while handling one field skips that
 * field only.
 */
package com.sybeno.PDKangfu.utils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * @param   obj 需要set值得类名
     * @param   jsonObj JsonObject对象
     */

    @SuppressWarnings("unchecked")
    public static void doObjToEntity(Object obj, JSONObject jsonObj) {
        // Only fields declared on the object's own class are visited; inherited fields stay
        // untouched.
        Field[] fs = obj.getClass().getDeclaredFields();
        for (Field f : fs) {
            try {
                // True only for supertypes of List such as List, Collection or Object, so an
                // ArrayList-typed field falls through to the later branches.
                if (f.getType().isAssignableFrom(List.class)) {
                    if (jsonObj.get(f.getName()) != null && jsonObj.get(f.getName()) instanceof JSONArray) {
                        // 获得泛型类型
                        Type type = f.getGenericType();
                        if (type instanceof ParameterizedType) {
                            ParameterizedType pt = (ParameterizedType) type;
                            // 得到泛型里实际类型
                            Class ptClass = (Class) pt.getActualTypeArguments()[0];
                            List objList = new ArrayList();
                            JSONArray jsonArray = jsonObj.getJSONArray(f.getName());
                            for (int i=0;i<jsonArray.length();i++){
                                // Each element class needs a no-argument constructor; a wildcard
                                // type argument is not a Class, so the cast above throws and the
                                // field stays unset.
                                Object ptObj = ptClass.newInstance();
                                doObjToEntity(ptObj, jsonArray.getJSONObject(i));
                                objList.add(ptObj);
                            }
                            f.setAccessible(true);
                            Object o = f.get(obj);
                            // Parsed items are appended to any list already in the field, so
                            // filling the same object twice doubles the entries.
                            if (o==null) o = new ArrayList();
                            ((ArrayList) o).addAll(objList);
                            f.set(obj, o);
                        }
                    }
                } else if ((f.getType().getPackage() != null && f.getType().getPackage().getName().toLowerCase().contains("com."))){
                    Object sub = f.getType().newInstance();
                    doObjToEntity(sub,jsonObj.getJSONObject(f.getName()));
                    f.setAccessible(true);
                    f.set(obj,sub);
                } else if (!jsonObj.isNull(f.getName()) && jsonObj.optString(f.getName())!=null && !jsonObj.optString(f.getName()).isEmpty()) {
                    f.setAccessible(true);
                    baseTypeConvert(obj,f,jsonObj.get(f.getName()));
                }

            } catch (Exception e) {

            }

        }
    }

    /**
     * 基本类型和String类型的Field进行转换
     * @param object  obj
     * @param f field对象
     * @param value 待转换的值
     */
    private static void baseTypeConvert(Object object, Field f, Object value) {

        try {
            // Lowercasing the simple name lets "int" and "Integer" share one case. Types not
            // listed, such as char, stay unset, and text that fails to parse is printed while the
            // field keeps its value.
            String name = f.getType().getSimpleName().toLowerCase();
            switch (name) {
                case "string":
                    f.set(object, value.toString());
                    break;
                case "int":
                case "integer":
                    f.set(object,Integer.parseInt(value.toString()));
                    break;
                case "boolean":
                    f.set(object, Boolean.parseBoolean(value.toString()));
                    break;
                case "long":
                    f.set(object, Long.parseLong(value.toString()));
                    break;
                case "float":
                    f.set(object, Float.parseFloat(value.toString()));
                    break;
                case "short":
                    f.set(object, Short.parseShort(value.toString()));
                    break;
                case "double":
                    f.set(object, Double.parseDouble(value.toString()));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
