/*
 * Adds a check after Gson has read any class marked with kotlin.Metadata: each non-nullable
 * property whose backing field is still null gets a default value, or the read fails with
 * JsonParseException. The factory turns down other classes, and its Adapter passes all real
 * reading and writing to the adapter Gson would otherwise have picked. Writing is passed through
 * unchanged. Defaults are set only after the delegate has built the whole object.
 */
package com.jalvenor.melchemistry.util.gson

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.isSubclassOf
import kotlin.reflect.jvm.isAccessible
import kotlin.reflect.jvm.javaField

class GsonNotNullableAdapterFactory : TypeAdapterFactory {

    /**
     * A class counts as Kotlin only if kotlin.Metadata is among its declared annotations.
     */
    private fun isKotlinClass(clazz: Class<*>): Boolean {
        return clazz.declaredAnnotations
            .map { it.annotationClass.java }
            .any { annotation -> annotation.name == "kotlin.Metadata" }
    }

    override fun <T : Any> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null makes Gson try its later factories, so Java and platform types are
        // handled as usual.
        if (!isKotlinClass(type.rawType)) return null

        @Suppress("UNCHECKED_CAST")
        val objectClass = (type.rawType as Class<T>).kotlin
        return Adapter(this, gson, type, objectClass)
    }

    class Adapter<T : Any>(
        factory: GsonNotNullableAdapterFactory,
        gson: Gson,
        type: TypeToken<T>,
        private val objectClass: KClass<T>
    ) : TypeAdapter<T>() {

        /**
         * getDelegateAdapter skips this factory, so the delegate is the next matching adapter;
         * gson.getAdapter would return this adapter again and recurse.
         */
        private val delegate = gson.getDelegateAdapter(factory, type)

        override fun write(out: JsonWriter, value: T?) {
            delegate.write(out, value)
        }

        /**
         * A JSON null comes back from the delegate as null and is returned without any check.
         */
        override fun read(input: JsonReader): T? {
            val nullableValue = delegate.read(input)

            if (nullableValue != null) {
                checkForNulls(objectValue = nullableValue)
            }

            return nullableValue
        }

        // Fills null non-nullable properties with a default value, or fails if none can be made.
        private fun checkForNulls(objectValue: T) {
            // Only properties declared on this class are checked, so inherited fields left null
            // are not filled.
            objectClass.declaredMemberProperties.forEach { member ->
                member.isAccessible = true
                val propertyType = member.returnType
                val backingFieldReference = member.javaField
                backingFieldReference?.isAccessible = true

                // Nullable properties may stay null.
                if (propertyType.isMarkedNullable) return@forEach

                // Computed properties with no backing field, and fields the JSON already set, are
                // left alone.
                if (backingFieldReference == null || backingFieldReference.get(objectValue) != null) return@forEach

                val defaultValue = when (val propertyClass = propertyType.classifier) {
                    // A classifier that is not a class, such as a type parameter, can have no
                    // default.
                    !is KClass<*> -> throw JsonParseException("${member.name} must be not null")
                    else -> when {
                        propertyClass.isData -> {
                            // Only a single constructor with all-optional parameters is used.
                            val constructor = propertyClass.constructors.singleOrNull { constructor ->
                                constructor.parameters.all { param -> param.isOptional }
                            }
                            // callBy with an empty map uses every default; with zero or several
                            // matching constructors this gives null and the property fails below.
                            constructor?.callBy(emptyMap())
                        }
                        propertyClass.isSubclassOf(List::class) -> listOf<Any>()
                        propertyClass.isSubclassOf(Map::class) -> mapOf<Any, Any>()
                        propertyClass.isSubclassOf(String::class) -> ""
                        // Uses the first declared constant, e.g. A for enum class Kind { A, B }.
                        propertyClass.isSubclassOf(Enum::class) -> propertyClass.java.enumConstants?.first()
                        propertyClass.isSubclassOf(Boolean::class) -> false
                        // Only Int gets a numeric default; Long, Double and other types reach else
                        // and fail.
                        propertyClass.isSubclassOf(Int::class) -> 0
                        else -> null
                    }
                }

                if (defaultValue == null) {
                    throw JsonParseException("${member.name} must be not null")
                }

                // The field is written directly, bypassing setters, which also lets val properties
                // be filled.
                backingFieldReference.set(objectValue, defaultValue)
            }
        }
    }
}
