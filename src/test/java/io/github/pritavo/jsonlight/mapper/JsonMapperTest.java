/*
 * Exercises JsonMapper.map, which builds an instance of a given class from a JSON element and
 * fills its fields. Each test declares small nested classes whose annotations steer the mapping
 * (renaming keys, ignoring fields or errors, requiring keys, supplying defaults, choosing
 * constructors or builders). It then asserts either the resulting field values or the exception
 * that reaches the caller. The last tests assemble custom MapperProcessor registries with
 * ProcessorBuilder. These hook extra work into field parsing, post-processing of the finished
 * instance and instance creation.
 */
package io.github.pritavo.jsonlight.mapper;

import static io.github.pritavo.jsonlight.mapper.JsonMapper.map;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.pritavo.jsonlight.elements.JsonArray;
import io.github.pritavo.jsonlight.elements.JsonBoolean;
import io.github.pritavo.jsonlight.elements.JsonElement;
import io.github.pritavo.jsonlight.elements.JsonNumber;
import io.github.pritavo.jsonlight.elements.JsonObject;
import io.github.pritavo.jsonlight.elements.JsonString;
import io.github.pritavo.jsonlight.mapper.annotations.JsonDefaultProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonEnumDefault;
import io.github.pritavo.jsonlight.mapper.annotations.JsonEnumProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonFieldOrderPriority;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnore;
import io.github.pritavo.jsonlight.mapper.annotations.JsonIgnoreExceptions;
import io.github.pritavo.jsonlight.mapper.annotations.JsonInstanceProvider;
import io.github.pritavo.jsonlight.mapper.annotations.JsonNode;
import io.github.pritavo.jsonlight.mapper.annotations.JsonRequired;
import io.github.pritavo.jsonlight.mapper.annotations.JsonSkipSuperclass;
import io.github.pritavo.jsonlight.mapper.errors.CreationException;
import io.github.pritavo.jsonlight.mapper.errors.JsonCastingError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapEnumError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperAccessError;
import io.github.pritavo.jsonlight.mapper.errors.JsonMapperFieldRequiredError;
import io.github.pritavo.jsonlight.mapper.processor.BuilderEntry;
import io.github.pritavo.jsonlight.mapper.processor.BuilderResult;
import io.github.pritavo.jsonlight.mapper.processor.ClassPostProcessorEntry;
import io.github.pritavo.jsonlight.mapper.processor.MapperProcessor;
import io.github.pritavo.jsonlight.mapper.processor.MapperProcessor.ProcessorBuilder;
import io.github.pritavo.jsonlight.mapper.processor.ProcessorEntry;
import io.github.pritavo.jsonlight.mapper.processor.ProcessorMappingBehaviour.BASE_BEHAVIOURS;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import org.junit.jupiter.api.Test;

class JsonMapperTest {

	/**
	 * Short factories keep the JSON literals in the tests compact.
	 */
	static JsonString s(String value) {
		return new JsonString(value);
	}

	static JsonNumber n(Number value) {
		return new JsonNumber(value);
	}

	/**
	 * Three constants, so an index of 2 selects the last one and an index of 7 falls outside the
	 * range.
	 */
	public enum Color { RED, GREEN, BLUE }

	/**
	 * Declares an inherited field, so tests can check whether superclass fields take part in
	 * mapping.
	 */
	public static class Base {
		public String name;
	}

	/**
	 * The fields cover a primitive, a wrapper, a boolean, enums read by name and by index, an
	 * array, and a nested object of the same type. The initial values of count (9) and big (5)
	 * show whether the mapper touched a field.
	 */
	public static class Plain extends Base {
		public int count = 9;
		public Double ratio;
		public boolean flag;
		public long big = 5;
		public Color byName;
		public Color byIndex;
		public int[] numbers;
		public Plain child;
	}

	@Test
	void mapsValuesNestedObjectsArraysAndInheritedFields() throws Exception {
		// big receives a JSON null and byIndex receives the number 2. child is an object holding
		// only name.
		Plain p = map(new JsonObject().put("name", s("root")).put("count", n(3)).put("ratio", n(0.5))
				.put("flag", new JsonBoolean(true)).put("big", JsonElement.nullInstance())
				.put("byName", s("GREEN")).put("byIndex", n(2))
				.put("numbers", new JsonArray().add(n(1)).add(n(2)))
				.put("child", new JsonObject().put("name", s("leaf"))), Plain.class);

		assertEquals("root", p.name);
		assertEquals(3, p.count);
		assertEquals(0.5, p.ratio);
		assertTrue(p.flag);
		assertEquals(5, p.big, "a JSON null leaves a primitive alone");
		assertEquals(Color.GREEN, p.byName);
		// The number 2 is read as an ordinal, so it selects the third constant, BLUE.
		assertEquals(Color.BLUE, p.byIndex);
		assertArrayEquals(new int[] { 1, 2 }, p.numbers);
		assertEquals("leaf", p.child.name);
		assertEquals(9, p.child.count, "a missing key leaves the field alone");
	}

	@Test
	void elementOfWrongKindIsCastingError() {
		// A string where an int is expected fails. Mapping a bare string onto Plain, which needs
		// an object, fails with the same error.
		assertThrows(JsonCastingError.class, () -> map(new JsonObject().put("count", s("three")), Plain.class));
		assertThrows(JsonCastingError.class, () -> map(s("x"), Plain.class));
	}

	@JsonSkipSuperclass
	public static class NoSuper extends Base {
		public int count;
	}

	@Test
	void skipSuperclassLeavesInheritedFieldsOut() throws Exception {
		NoSuper o = map(new JsonObject().put("name", s("x")).put("count", n(1)), NoSuper.class);
		assertEquals(1, o.count);
		// name is declared in Base, so under @JsonSkipSuperclass it stays null even though the
		// JSON supplies it.
		assertNull(o.name);
	}

	public static class Ignoring {
		@JsonIgnore
		public String ignored = "own";
		@JsonIgnore(fromJson = false)
		public String mapped;
	}

	@Test
	void ignoreLeavesFieldUntouchedEvenOnBadElement() throws Exception {
		// ignored is given a number that cannot become a String. No error arises, because the
		// field is never read.
		Ignoring o = map(new JsonObject().put("ignored", n(1)).put("mapped", s("y")), Ignoring.class);
		assertEquals("own", o.ignored);
		assertEquals("y", o.mapped);
	}

	public static class Required {
		@JsonRequired
		public String id;
	}

	@Test
	void requiredFieldMissingFails() throws Exception {
		assertEquals("x", map(new JsonObject().put("id", s("x")), Required.class).id);
		JsonMapperFieldRequiredError e = assertThrows(JsonMapperFieldRequiredError.class,
				() -> map(new JsonObject(), Required.class));
		// The error message must name the missing field.
		assertTrue(e.getMessage().contains("id"));
	}

	public static class Nodes {
		@JsonNode("other_key")
		public String renamed;
		/**
		 * ignoreExceptions lets both a missing key and an unconvertible value pass without an
		 * exception.
		 */
		@JsonNode(value = "missing", ignoreExceptions = true)
		public String lenient = "own";
		@JsonNode(value = "bad", ignoreExceptions = true)
		public int bad = 4;
	}

	public static class StrictNode {
		@JsonNode(value = "id", required = true)
		public String id;
	}

	@Test
	void nodeReadsAnotherKeyAndIgnoresOrRaisesErrors() throws Exception {
		// renamed is filled from other_key. The key named after the field itself is not consulted.
		Nodes o = map(new JsonObject().put("other_key", s("v")).put("renamed", s("no")).put("bad", s("x")), Nodes.class);
		assertEquals("v", o.renamed);
		// Unlike a missing key on an unannotated field, the test expects a missing @JsonNode key
		// to leave null here, even though the initializer sets "own".
		assertNull(o.lenient);
		// bad keeps 4, because "x" cannot become an int and the error is suppressed.
		assertEquals(4, o.bad);
		assertThrows(JsonMapperFieldRequiredError.class, () -> map(new JsonObject(), StrictNode.class));
	}

	public static class Providers {
		/**
		 * Package-private static method in another class, located through the clazz attribute.
		 */
		static int fromStatic() {
			return 7;
		}
	}

	public static class Defaults {
		@JsonDefaultProvider("fromInstance")
		public String a;
		@JsonDefaultProvider(value = "fromStatic", clazz = Providers.class)
		public int b;
		/**
		 * With postInit the provider receives the field's JSON element, or null when the key is
		 * absent. The test expects it to fill the field when parsing yields nothing.
		 */
		@JsonDefaultProvider(value = "fromElement", postInit = true)
		public Color c;

		/**
		 * Private instance method, which the test expects to be called on the new object.
		 */
		private String fromInstance() {
			return "inst";
		}

		static Color fromElement(JsonElement e) {
			return e == null ? Color.RED : Color.BLUE;
		}
	}

	@Test
	void defaultProviderFillsMissingOrUnparsedFields() throws Exception {
		// PURPLE matches no constant, so c comes from fromElement. That method sees a non-null
		// element and returns BLUE.
		Defaults o = map(new JsonObject().put("c", s("PURPLE")), Defaults.class);
		assertEquals("inst", o.a);
		assertEquals(7, o.b);
		assertEquals(Color.BLUE, o.c, "post-init provider gets the element");
		// Values present in the JSON take precedence over the providers.
		o = map(new JsonObject().put("a", s("json")).put("c", s("GREEN")), Defaults.class);
		assertEquals("json", o.a);
		assertEquals(Color.GREEN, o.c);
		// With no c key, the provider receives null and returns RED.
		assertEquals(Color.RED, map(new JsonObject(), Defaults.class).c);
	}

	public static class EnumDefaults {
		@JsonEnumDefault("GREEN")
		public Color color = Color.BLUE;
	}

	@Test
	void enumDefaultAppliesWhenNoConstantMatches() throws Exception {
		// A string matching no constant, or the out-of-range index 7, yields the @JsonEnumDefault
		// constant GREEN. A missing key keeps the initializer BLUE.
		assertEquals(Color.GREEN, map(new JsonObject().put("color", s("PURPLE")), EnumDefaults.class).color);
		assertEquals(Color.GREEN, map(new JsonObject().put("color", n(7)), EnumDefaults.class).color);
		assertEquals(Color.RED, map(new JsonObject().put("color", s("RED")), EnumDefaults.class).color);
		assertEquals(Color.BLUE, map(new JsonObject(), EnumDefaults.class).color);
	}

	public enum Level {
		LOW, HIGH;

		/**
		 * Builds the constant from the element itself: the value 9 is greater than 5, so the
		 * result is HIGH.
		 */
		@JsonEnumProvider
		public static Level of(JsonElement e) throws Exception {
			return e.getAsNumber().intValue() > 5 ? HIGH : LOW;
		}
	}

	public enum Hidden {
		A;

		/**
		 * Private provider method: reaching it raises JsonMapperAccessError, as the next test
		 * asserts.
		 */
		@JsonEnumProvider
		private static Hidden of(JsonElement e) {
			return A;
		}
	}

	public static class Levels {
		public Level level;
		public Hidden hidden;
	}

	public static class NoAccessIgnored {
		/**
		 * This marker suppresses that access error, and the field is left null.
		 */
		@JsonIgnoreExceptions.IgnoreNoAccess
		public Hidden hidden;
	}

	@Test
	void enumProviderBuildsConstantsButNotPrivately() throws Exception {
		assertEquals(Level.HIGH, map(new JsonObject().put("level", n(9)), Levels.class).level);
		assertThrows(JsonMapperAccessError.class, () -> map(new JsonObject().put("hidden", s("A")), Levels.class));
		assertNull(map(new JsonObject().put("hidden", s("A")), NoAccessIgnored.class).hidden);
	}

	public static class Ordered {
		/**
		 * afterA reads a, so b's default must be computed after a is set. With a = 10 the expected
		 * b of 11 shows that these priorities order the fields that way.
		 */
		@JsonDefaultProvider(value = "afterA", priority = 9)
		@JsonFieldOrderPriority(0)
		public int b;
		@JsonNode(value = "a", priority = 5)
		public int a;

		int afterA() {
			return a + 1;
		}
	}

	@Test
	void fieldOrderFollowsTheStrongestOrderProvider() throws Exception {
		assertEquals(11, map(new JsonObject().put("a", n(10)), Ordered.class).b);
	}

	/**
	 * On the type, the annotation makes every field swallow its errors, so n keeps 1 when given
	 * "x".
	 */
	@JsonIgnoreExceptions
	public static class Lenient {
		public int n = 1;
		public String s;
	}

	public static class CastingLenient {
		@JsonIgnoreExceptions.IgnoreCastingError
		public int n = 1;
		/**
		 * IgnoreCastingError does not cover a missing required key: mapping an empty object still
		 * raises JsonMapperFieldRequiredError.
		 */
		@JsonIgnoreExceptions.IgnoreCastingError
		@JsonRequired
		public String r;
	}

	@Test
	void ignoreExceptionsOnTypeAndMarkerOnField() throws Exception {
		Lenient o = map(new JsonObject().put("n", s("x")).put("s", s("ok")), Lenient.class);
		assertEquals(1, o.n);
		assertEquals("ok", o.s);
		assertEquals(1, map(new JsonObject().put("n", s("x")).put("r", s("y")), CastingLenient.class).n);
		assertThrows(JsonMapperFieldRequiredError.class, () -> map(new JsonObject(), CastingLenient.class));
	}

	/**
	 * nullableArgs lets the String constructor be called with null, which the constructor turns
	 * into "built". Since autoMapping stays on, v is still filled from the JSON.
	 */
	@JsonInstanceProvider(nullableArgs = String.class)
	public static class AutoMapped {
		public String tag;
		public int v;

		public AutoMapped(String tag) {
			this.tag = tag == null ? "built" : tag;
		}
	}

	/**
	 * With autoMapping off, the constructor receives the JSON string element itself, so "hi"
	 * becomes "HI".
	 */
	@JsonInstanceProvider(autoMapping = false)
	public static class FromElement {
		public final String text;

		public FromElement(JsonString e) {
			text = e.getAsString().toUpperCase();
		}
	}

	/**
	 * builder names a static factory that receives the JSON object and returns the finished
	 * instance.
	 */
	@JsonInstanceProvider(builder = "create", autoMapping = false)
	public static class Built {
		public String text;

		public static Built create(JsonObject o) throws Exception {
			Built b = new Built();
			b.text = "built " + o.get("t").getAsString();
			return b;
		}
	}

	@JsonInstanceProvider(builder = "of", autoMapping = false)
	public static class BuiltFromAny {
		public final String kind;

		public BuiltFromAny(String kind) {
			this.kind = kind;
		}

		/**
		 * A JsonElement parameter accepts any element, so the result records the runtime class of
		 * what was passed.
		 */
		public static BuiltFromAny of(JsonElement e) {
			return new BuiltFromAny("any " + e.getClass().getSimpleName());
		}
	}

	@Test
	void instanceProviderUsesConstructorsAndBuilders() throws Exception {
		AutoMapped a = map(new JsonObject().put("v", n(3)), AutoMapped.class);
		assertEquals("built", a.tag);
		assertEquals(3, a.v);
		assertEquals("HI", map(s("hi"), FromElement.class).text);
		assertEquals("built x", map(new JsonObject().put("t", s("x")), Built.class).text);
		assertEquals("any JsonObject", map(new JsonObject(), BuiltFromAny.class).kind, "a JsonElement parameter takes an object");
	}

	/**
	 * Runtime retention lets the custom processors find these annotations by reflection.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.TYPE)
	public @interface Mark {
	}

	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Twice {
	}

	@Mark
	public static class Custom {
		@Twice
		public int n;
		public String s = "own";
		public String t;
		public long zero;
		public boolean no;
	}

	@Test
	void customRegistryHooksChangeTheResult() throws Exception {
		JsonObject json = new JsonObject().put("n", n(3)).put("s", s("json")).put("t", s("json"));
		// withDefaults keeps the standard handling and adds two hooks. A field hook for @Twice
		// writes the parsed value doubled, or -1 when no value was parsed. A post-processor for
		// @Mark swaps the instance for a copy whose n is one higher.
		MapperProcessor processing = ProcessorBuilder.withDefaults()
				.withFieldAnnotationProcessor(Twice.class,
						(ProcessorEntry<Object, Object> e, Twice a) -> e.update(e.getParseValue() == null ? -1 : (int) e.getParseValue() * 2))
				.withClassAnnotationPostProcessor(Mark.class, (ClassPostProcessorEntry<Object> e, Mark a) -> {
					Custom copy = new Custom();
					copy.n = ((Custom) e.getInstance()).n + 1;
					return e.replace(copy);
				}).build();
		// The parsed 3 is doubled to 6, and the replacing copy adds 1, giving 7.
		assertEquals(7, map(json, Custom.class, processing).n);
		// "bad" cannot be parsed, so the hook sees null and writes -1. The post-processor then
		// adds 1, giving 0, and no casting error surfaces.
		assertEquals(0, map(new JsonObject().put("n", s("bad")), Custom.class, processing).n, "a value given hides the parse error");

		// empty() starts without handlers. The @Mark builder provider supplies a no-argument
		// factory, skips the field named s and applies STRICT_NULL, with the remaining arguments
		// passed as 0, 0 and false.
		MapperProcessor building = ProcessorBuilder.empty()
				.withClassBuilderProvider(Mark.class, (BuilderEntry<Object> e, Mark a) -> BuilderResult.with(
						args -> new Custom(), 0, 0, false, List.of("s"), BASE_BEHAVIOURS.STRICT_NULL))
				.build();
		Custom c = map(json, Custom.class, building);
		assertEquals(3, c.n);
		assertEquals("own", c.s, "skipped by name");
		assertNull(c.t, "skipped by the behaviour");

		// Adding non-default values for zero and no means a skipped field stays at 0 or false.
		json.put("zero", n(5)).put("no", new JsonBoolean(true));
		// ZERO leaves zero at 0 while no becomes true; FALSE leaves no false while zero becomes 5.
		for (BASE_BEHAVIOURS b : new BASE_BEHAVIOURS[] { BASE_BEHAVIOURS.ZERO, BASE_BEHAVIOURS.FALSE }) {
			c = map(json, Custom.class, ProcessorBuilder.empty().withClassBuilderProvider(Mark.class,
					(BuilderEntry<Object> e, Mark a) -> BuilderResult.with(args -> new Custom(), 0, 0, false, List.of(), b)).build());
			assertEquals(b == BASE_BEHAVIOURS.ZERO ? 0 : 5, c.zero, b + " skips a primitive zero");
			assertEquals(b == BASE_BEHAVIOURS.ZERO, c.no, b + " skips a primitive false");
		}
	}

	public static class NoDefaultConstructor {
		public NoDefaultConstructor(int x) {
		}
	}

	public static class MissingProvider {
		@JsonDefaultProvider("nope")
		public String a;
	}

	public static class FailingProvider {
		@JsonDefaultProvider("fail")
		public String a;

		static String fail() {
			throw new IllegalStateException();
		}
	}

	@JsonInstanceProvider(autoMapping = false)
	public static class NoElementConstructor {
	}

	@Test
	void unhandledErrorsReachTheCaller() {
		// A class without a no-argument constructor, an unknown provider name and a provider that
		// throws all surface as CreationException.
		assertThrows(CreationException.class, () -> map(new JsonObject(), NoDefaultConstructor.class));
		assertThrows(CreationException.class, () -> map(new JsonObject(), MissingProvider.class));
		assertThrows(CreationException.class, () -> map(new JsonObject(), FailingProvider.class));
		// Level's provider calls getAsNumber on the string "x", and that failure reaches the
		// caller as JsonMapEnumError.
		assertThrows(JsonMapEnumError.class, () -> map(new JsonObject().put("level", s("x")), Levels.class));
		// With autoMapping off and no constructor taking an element, the NoSuchMethodException
		// propagates unwrapped.
		assertThrows(NoSuchMethodException.class, () -> map(new JsonObject(), NoElementConstructor.class));
		// Mapping onto the JDK class Date is expected to raise JsonMapperAccessError.
		assertThrows(JsonMapperAccessError.class, () -> map(new JsonObject(), java.util.Date.class));
	}
}
