/*
 * Builds a JsonObject in code and maps it onto Order with the default processors, printing every
 * field so the effect of each annotation shows. It then maps an object holding only order_id and
 * prints the required-field error it catches.
 */
import io.github.pritavo.jsonlight.elements.JsonArray;
import io.github.pritavo.jsonlight.elements.JsonNumber;
import io.github.pritavo.jsonlight.elements.JsonObject;
import io.github.pritavo.jsonlight.elements.JsonString;
import io.github.pritavo.jsonlight.mapper.JsonMapper;
import io.github.pritavo.jsonlight.mapper.annotations.JsonDefaultProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonEnumDefault;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnore;
import io.github.pritavo.jsonlight.mapper.annotations.JsonNode;
import io.github.pritavo.jsonlight.mapper.annotations.JsonRequired;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperFieldRequiredError;

import java.util.Arrays;

/**
 * Maps an object built in code onto an annotated class, then an object lacking a required key.
 * Run from the project's root after the build: java -cp target/classes example/Example.java
 */
public class Example {

	enum Size { SMALL, MEDIUM, LARGE }

	static class Order {
		/**
		 * The key order_id is read into id, so the field's name need not match the key.
		 */
		@JsonNode("order_id")
		int id;

		@JsonRequired
		String customer;

		/**
		 * HUGE is no constant of Size, so the built-in enum mapping gives null, and this
		 * annotation names the constant to fall back on.
		 */
		@JsonEnumDefault("MEDIUM")
		Size size;

		@JsonDefaultProvider("oneByDefault")
		int quantity;

		/**
		 * No annotation, so mapBuiltIn maps the array item by item into a String array.
		 */
		String[] toppings;

		@JsonIgnore
		String note = "not from JSON";

		/**
		 * Static with no parameter, so resolveDefaultProvider invokes it with no target and no
		 * element.
		 */
		static int oneByDefault() {
			return 1;
		}
	}

	public static void main(String[] args) throws Exception {
		JsonObject json = new JsonObject()
				.put("order_id", new JsonNumber(42))
				.put("customer", new JsonString("Ada"))
				.put("size", new JsonString("HUGE"))
				.put("toppings", new JsonArray().add(new JsonString("cheese")).add(new JsonString("olives")))
				.put("note", new JsonString("from JSON"));

		Order order = JsonMapper.map(json, Order.class);
		System.out.println("id=" + order.id + " customer=" + order.customer + " size=" + order.size
				+ " quantity=" + order.quantity + " toppings=" + Arrays.toString(order.toppings) + " note=" + order.note);

		try {
			// No customer key, so the required check is expected to fail with this error, which
			// keeps the whole object as its element.
			JsonMapper.map(new JsonObject().put("order_id", new JsonNumber(7)), Order.class);
		} catch (JsonMapperFieldRequiredError e) {
			System.out.println("error: " + e.getMessage());
		}
	}
}
