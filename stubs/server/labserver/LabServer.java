// Stand-in for the lab's XML web service, which cannot be had here: a plain HTTP server on JDK
// classes. It loads the lab data file into memory, keeps the lab's state there and computes every
// answer from that state and the request. It also serves the case images listed in the data file
// from the images/ folder beside it.
// Start: java stubs/server/labserver/LabServer.java <port> <lab data file>   (listens on 127.0.0.1)
package labserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LabServer {

	private final Document lab;
	private final File images;
	private final HttpServer server;

	public LabServer(int port, File dataFile) throws Exception {
		lab = parse(Files.readAllBytes(dataFile.toPath()));
		images = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
	}

	public static void main(String[] args) throws Exception {
		LabServer s = new LabServer(Integer.parseInt(args[0]), new File(args[1]));
		s.start();
		System.out.println("Lab web service stand-in on http://127.0.0.1:" + s.port());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
	}

	private void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		byte[] out;
		int status = 200;
		String type = "application/xml";
		try {
			if (uri.getPath().startsWith("/images/")) {
				File f = new File(images, new File(uri.getPath()).getName());
				if (f.isFile()) {
					out = Files.readAllBytes(f.toPath());
					type = "image/png";
				} else {
					out = new byte[0];
					status = 404;
				}
			} else {
				byte[] body = ex.getRequestBody().readAllBytes();
				Element req = body.length == 0 ? null : parse(body).getDocumentElement();
				String event = uri.getQuery() == null ? "" : uri.getQuery().replaceFirst("^.*event=", "");
				String answer = answer(event, req, ex.getRequestHeaders().getFirst("Host"));
				if (answer == null) {
					status = 404;
					answer = tag("error_id", 1);
				}
				out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + answer + "</response>")
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 400;
			out = ("<response>" + tag("error_id", 1) + "</response>").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** The answer's elements for one event, or null for an event this service does not know. */
	synchronized String answer(String event, Element req, String host) {
		if (event.equals("application_ping"))
			return tag("status", "ok");
		Element emp = find("employee", "id", value(req, "employee_id"));
		switch (event) {
		case "tech_login":
			if (emp == null)
				return tag("error_id", 1);
			return tag("employee_id", emp.getAttribute("id")) + tag("employee_name", emp.getAttribute("name"))
					+ tag("authenticated", true) + tag("status", "Logged in")
					+ tag("clocked_in", emp.getAttribute("clocked_in")) + tag("is_shipper", emp.getAttribute("shipper"))
					+ tag("require_checkin", emp.getAttribute("checkin"));
		case "tech_logout":
			if (emp == null)
				return tag("error_id", 1);
			return tag("employee_id", emp.getAttribute("id")) + tag("employee_name", emp.getAttribute("name"))
					+ tag("logged_out", true) + tag("status", "Logged out");
		case "tech_timeclockactivities": {
			if (emp == null)
				return tag("error_id", 1);
			StringBuilder sb = new StringBuilder();
			for (Element a : all(lab.getDocumentElement(), "activity"))
				sb.append(wrap("timeclock_activity",
						tag("activity_id", a.getAttribute("id")) + tag("activity_description", a.getTextContent())));
			return wrap("timeclock_activities", sb);
		}
		case "tech_timeclockstatus":
			return emp == null ? tag("error_id", 1) : clockState(emp);
		case "tech_clockinout": {
			if (emp == null)
				return tag("error_id", 1);
			boolean in = Boolean.parseBoolean(value(req, "clock_in"));
			if (in) {
				if (find("activity", "id", value(req, "employee_activityid")) == null)
					return tag("error_id", 1);
				emp.setAttribute("activity", value(req, "employee_activityid"));
			}
			emp.setAttribute("clocked_in", String.valueOf(in));
			return clockState(emp);
		}
		case "tech_timeclockactivitychange":
			if (emp == null || find("activity", "id", value(req, "employee_activityid")) == null)
				return tag("error_id", 1);
			if (!Boolean.parseBoolean(emp.getAttribute("clocked_in")))
				return tag("error_id", 2);
			emp.setAttribute("activity", value(req, "employee_activityid"));
			return clockState(emp);
		case "case_usersteps": {
			if (emp == null)
				return tag("error_id", 1);
			StringBuilder sb = new StringBuilder();
			for (String id : steps(emp))
				sb.append(wrap("user_step", tag("step_id", id) + tag("step_description", stepName(id))));
			return tag("employee_id", emp.getAttribute("id")) + wrap("user_steps", sb);
		}
		case "case_usercases":
		case "case_techreadycases":
		case "case_techinprocesscases": {
			String step = value(req, "step_id");
			if (emp == null || !steps(emp).contains(step))
				return tag("error_id", 1);
			StringBuilder sb = new StringBuilder();
			for (Element c : all(lab.getDocumentElement(), "case")) {
				String by = c.getAttribute("checked_in_by");
				boolean listed = step.equals(currentStep(c)) && (event.equals("case_usercases")
						|| (event.equals("case_techreadycases") ? by.isEmpty() : by.equals(emp.getAttribute("id"))));
				if (listed)
					sb.append(userCase(c));
			}
			return wrap("user_cases", sb);
		}
		case "case_readystep": {
			Element c = find("case", "number", value(req, "case_number"));
			String step = c == null ? null : currentStep(c);
			boolean invalid = emp == null || step == null || !steps(emp).contains(step);
			return tag("employee_id", value(req, "employee_id")) + tag("case_number", value(req, "case_number"))
					+ tag("step_id", step == null ? "0" : step) + tag("step_description", step == null ? "None" : stepName(step))
					+ tag("schedule_id", c == null ? "0" : c.getAttribute("schedule"))
					+ tag("step_status", invalid ? "Invalid" : c.getAttribute("checked_in_by").isEmpty() ? "Ready" : "In Process")
					+ tag("step_invalid", invalid);
		}
		case "case_checkin":
		case "case_checkout": {
			if (emp == null)
				return tag("error_id", 1);
			boolean checkin = event.equals("case_checkin");
			StringBuilder sb = new StringBuilder();
			for (Element item : all(req, checkin ? "checkin_case" : "checkout_case")) {
				Element c = find("case", "number", value(item, "case_number"));
				String step = c == null ? null : currentStep(c);
				String status;
				boolean done = false;
				if (step == null || !step.equals(value(item, "step_id")) || !steps(emp).contains(step)) {
					status = "Not at this step";
				} else if (checkin) {
					done = c.getAttribute("checked_in_by").isEmpty();
					status = done ? "Checked In" : "Already checked in";
					if (done)
						c.setAttribute("checked_in_by", emp.getAttribute("id"));
				} else if (Boolean.parseBoolean(emp.getAttribute("checkin"))
						&& !c.getAttribute("checked_in_by").equals(emp.getAttribute("id"))) {
					status = "Not checked in";
				} else {
					done = true;
					c.setAttribute("at", String.valueOf(Integer.parseInt(c.getAttribute("at")) + 1));
					c.setAttribute("checked_in_by", "");
					String next = currentStep(c);
					status = next == null ? "Finished" : "Moved to " + stepName(next);
				}
				sb.append(wrap("case_status", tag("case_number", value(item, "case_number")) + tag("status", status)
						+ tag(checkin ? "checkin_complete" : "checkout_complete", done)));
			}
			return sb.toString();
		}
		case "case_imagelist": {
			if (emp == null)
				return tag("error_id", 4);
			Element c = find("case", "number", value(req, "case_number"));
			if (c == null)
				return tag("error_id", 2);
			List<Element> imgs = all(c, "image");
			if (imgs.isEmpty())
				return tag("error_id", 3);
			StringBuilder sb = new StringBuilder();
			for (Element i : imgs)
				sb.append(wrap("case_image", tag("image_url", "http://" + host + "/images/" + i.getAttribute("file"))
						+ tag("image_caption", i.getTextContent())));
			return tag("employee_id", emp.getAttribute("id")) + tag("case_number", c.getAttribute("number"))
					+ wrap("case_images", sb);
		}
		case "case_virtualrx": {
			Element c = find("case", "number", value(req, "case_number"));
			if (emp == null || c == null)
				return tag("error_id", 1);
			StringBuilder teeth = new StringBuilder(), materials = new StringBuilder();
			for (Element t : all(c, "tooth"))
				teeth.append(wrap("step_tooth", tag("tooth_number", t.getAttribute("number"))
						+ tag("tooth_shade", t.getAttribute("shade")) + tag("tooth_type", t.getAttribute("type"))));
			for (Element m : all(c, "material"))
				materials.append(wrap("step_material", tag("material_description", m.getAttribute("description"))
						+ tag("material_qty", m.getAttribute("qty"))));
			return tag("employee_id", emp.getAttribute("id")) + tag("case_number", c.getAttribute("number"))
					+ tag("case_rush", c.getAttribute("rush")) + tag("case_type", c.getAttribute("case_type"))
					+ tag("case_type_label", c.getAttribute("case_type_label"))
					+ tag("doctor_name", c.getAttribute("doctor_first") + " " + c.getAttribute("doctor_last"))
					+ tag("doctor_phone", c.getAttribute("doctor_phone"))
					+ tag("patient_name", c.getAttribute("patient_first") + " " + c.getAttribute("patient_last"))
					+ tag("doctor_preference", c.getAttribute("doctor_preference"))
					+ tag("allow_metal_entry", c.getAttribute("allow_metal"))
					+ tag("require_metal_entry", c.getAttribute("require_metal"))
					+ wrap("step_teeth", teeth) + wrap("step_materials", materials)
					+ notes(c, "remake_note") + notes(c, "case_note") + notes(c, "step_note");
		}
		case "case_toothmetal": {
			Element c = find("case", "number", value(req, "case_number"));
			if (emp == null || c == null)
				return tag("error_id", 1);
			StringBuilder sb = new StringBuilder();
			for (Element t : all(c, "tooth_metal")) {
				StringBuilder metals = new StringBuilder();
				for (Element m : all(t, "metal"))
					metals.append(wrap("metal", tag("metal_id", m.getAttribute("id"))
							+ tag("metal_description", m.getAttribute("description")) + tag("metal_weight", m.getAttribute("weight"))));
				sb.append(wrap("tooth_metal", tag("tooth_id", t.getAttribute("id"))
						+ tag("tooth_display", t.getAttribute("display")) + wrap("metals", metals)));
			}
			String step = currentStep(c);
			return tag("employee_id", emp.getAttribute("id")) + tag("case_number", c.getAttribute("number"))
					+ tag("step_id", step == null ? "0" : step) + wrap("teeth_metal", sb);
		}
		case "case_toothmetalweight": {
			Element c = find("case", "number", value(req, "case_number"));
			if (emp == null || c == null)
				return tag("error_id", 1);
			Element metal = null;
			for (Element t : all(c, "tooth_metal"))
				if (t.getAttribute("id").equals(value(req, "tooth_id")))
					for (Element m : all(t, "metal"))
						if (m.getAttribute("id").equals(value(req, "metal_id")))
							metal = m;
			if (metal != null)
				metal.setAttribute("weight", value(req, "metal_weight"));
			return tag("metal_weight_updated", metal != null)
					+ tag("metal_weight_status", metal != null ? "Metal weight saved" : "No such metal on this tooth")
					+ tag("employee_id", emp.getAttribute("id")) + tag("case_number", c.getAttribute("number"))
					+ tag("step_id", value(req, "step_id"));
		}
		default:
			return null;
		}
	}

	private String clockState(Element emp) {
		Element act = find("activity", "id", emp.getAttribute("activity"));
		return tag("employee_id", emp.getAttribute("id")) + tag("clocked_in", emp.getAttribute("clocked_in"))
				+ tag("employee_activityid", act == null ? "0" : act.getAttribute("id"))
				+ tag("employee_activity", act == null ? "-1" : act.getTextContent());
	}

	private String userCase(Element c) {
		return wrap("user_case", tag("case_number", c.getAttribute("number")) + tag("case_pannumber", c.getAttribute("pan"))
				+ tag("doctor_firstname", c.getAttribute("doctor_first")) + tag("doctor_lastname", c.getAttribute("doctor_last"))
				+ tag("patient_firstname", c.getAttribute("patient_first")) + tag("patient_lastname", c.getAttribute("patient_last"))
				+ tag("case_shade", c.getAttribute("shade")) + tag("case_metal", c.getAttribute("metal"))
				+ tag("step_units", c.getAttribute("units")) + tag("case_extradays", c.getAttribute("extra_days"))
				+ tag("step_startdate", c.getAttribute("start")) + tag("step_latedate", c.getAttribute("late"))
				+ tag("case_rush", c.getAttribute("rush")) + tag("case_late", c.getAttribute("late_flag"))
				+ tag("case_today", c.getAttribute("today")) + tag("case_future", c.getAttribute("future"))
				+ tag("case_notesavailable", c.getAttribute("notes")) + tag("allow_metal_entry", c.getAttribute("allow_metal"))
				+ tag("schedule_id", c.getAttribute("schedule"))
				+ tag("step_status", c.getAttribute("checked_in_by").isEmpty() ? "Ready" : "In Process")
				+ tag("case_hasimgs", !all(c, "image").isEmpty()));
	}

	private String notes(Element c, String kind) {
		StringBuilder sb = new StringBuilder();
		for (Element n : all(c, kind))
			sb.append(tag("note", n.getTextContent()));
		return wrap(kind, sb);
	}

	/** The step the case waits at, or null once it has gone through its whole route. */
	private static String currentStep(Element c) {
		List<String> route = Arrays.asList(c.getAttribute("route").trim().split("\\s+"));
		int at = Integer.parseInt(c.getAttribute("at"));
		return at < route.size() ? route.get(at) : null;
	}

	private static List<String> steps(Element emp) {
		return Arrays.asList(emp.getAttribute("steps").trim().split("\\s+"));
	}

	private String stepName(String id) {
		Element s = find("step", "id", id);
		return s == null ? "" : s.getTextContent();
	}

	private Element find(String name, String attr, String value) {
		for (Element e : all(lab.getDocumentElement(), name))
			if (e.getAttribute(attr).equals(value))
				return e;
		return null;
	}

	private static List<Element> all(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		if (parent == null)
			return list;
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static String value(Element req, String name) {
		List<Element> found = all(req, name);
		return found.isEmpty() ? "" : found.get(0).getTextContent().trim();
	}

	/** An element holding the value as text. */
	private static String tag(String name, Object value) {
		return wrap(name, String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
	}

	/** An element holding other elements. */
	private static String wrap(String name, CharSequence inner) {
		return "<" + name + ">" + inner + "</" + name + ">";
	}
}
