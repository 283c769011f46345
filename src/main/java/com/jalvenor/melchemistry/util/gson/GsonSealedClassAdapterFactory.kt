/*
 * Writes each value from a sealed class hierarchy as a wrapper object, {"_sealed_class_name":
 * name, "value": body}, and reads it back by finding the named subclass. create serves the sealed
 * type itself and every final class that has a sealed ancestor. The body is written and read by
 * the next adapter Gson has for the concrete subclass, so this factory does not wrap it a second
 * time.
 */
package com.jalvenor.melchemistry.util.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KClass
import kotlin.reflect.full.allSuperclasses

class GsonSealedClassAdapterFactory : TypeAdapterFactory {

    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        @Suppress("UNCHECKED_CAST")
        val objectClass = (type.rawType as Class<T>).kotlin

        return when {
            // nullSafe writes and reads JSON null as null, so write and read here only see real
            // values.
            objectClass.isSealed -> Adapter(this, gson, type, objectClass).nullSafe()

            objectClass.isFinal && objectClass.allSuperclasses.any(KClass<*>::isSealed) ->
                Adapter(this, gson, type, objectClass.allSuperclasses.first(KClass<*>::isSealed)).nullSafe()

            else -> null
        }
    }

    class Adapter<T : Any>(
        private val factory: GsonSealedClassAdapterFactory,
        private val gson: Gson,
        type: TypeToken<T>,
        private val objectClass: KClass<*>
    ) : TypeAdapter<T>() {

        override fun write(out: JsonWriter, value: T) {
            // For class Circle the wrapper starts {"_sealed_class_name":"Circle".
            val className = value::class.simpleName ?: value::class.qualifiedName
            out.beginObject()
            out.name("_sealed_class_name").value(className)
            out.name("value")
            @Suppress("UNCHECKED_CAST")
            val typeToken = TypeToken.get(value::class.java) as TypeToken<T>
            // The delegate is chosen by the runtime class, so the body includes that subclass's
            // fields, not only the root's.
            gson.getDelegateAdapter(factory, typeToken).write(out, value)
            out.endObject()
        }

        override fun read(input: JsonReader): T {
            input.beginObject()
            // The name key must come first and "value" second; any other order throws
            // IllegalArgumentException.
            if (input.nextName() != "_sealed_class_name") throw IllegalArgumentException()
            val className = input.nextString()
            // Sealed subclasses are searched at every depth of the hierarchy.
            val subClass = allSealedSubclasses(objectClass)
                .find { it.simpleName == className || it.qualifiedName == className }
                ?: throw IllegalArgumentException()

            if (input.nextName() != "value") throw IllegalArgumentException()
            @Suppress("UNCHECKED_CAST")
            val typeToken = TypeToken.get(subClass.java) as TypeToken<T>
            val readValue = gson.getDelegateAdapter(factory, typeToken)
            val result = readValue.read(input)
            input.endObject()
            return result
        }

        /**
         * The search goes depth first, listing each subclass before its own subclasses: sealed A
         * with B (sealed, with C) and D gives [B, C, D].
         */
        private fun allSealedSubclasses(kClass: KClass<*>): List<KClass<*>> =
            kClass.sealedSubclasses.flatMap { listOf(it) + allSealedSubclasses(it) }
    }
}
