/*
 * Models a machine-status reply made of an int status and a data block that describes one room and
 * the machines in it. Field names copy the reply's keys, including the capitalised SerialNumber
 * and CoplSerialNumber, so a mapper that matches field names to keys can fill them without
 * annotations. Every machine value, including left_time and status, is held as a string and passed
 * through unchanged, leaving parsing to callers. Callers reach a machine through getData, then
 * getMachines, then the list element, and both of the first two steps can be null.
 */
package com.evvolin.kiosoft2.models;

import java.util.List;

public class CycleMachineStatusInfo {

    /**
     * Null when the reply carries no data block, so check it before calling getMachines.
     */
    private Data data;
    /**
     * A primitive int, so a missing status reads as 0 and can't be told apart from an explicit 0.
     */
    private int status;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Room-level block; location, room and uln identifiers are all strings, and machines lists the
     * machines in that room.
     */
    public static class Data {

        private String location_id;
        private String room_id;
        private String room_number;
        private String room_name;
        private String uln;
        /**
         * Left as given and null when absent; it is never replaced with an empty list here.
         */
        private List<Machine> machines;

        public String getLocation_id() {
            return location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getRoom_number() {
            return room_number;
        }

        public void setRoom_number(String room_number) {
            this.room_number = room_number;
        }

        public String getRoom_name() {
            return room_name;
        }

        public void setRoom_name(String room_name) {
            this.room_name = room_name;
        }

        public String getUln() {
            return uln;
        }

        public void setUln(String uln) {
            this.uln = uln;
        }

        public List<Machine> getMachines() {
            return machines;
        }

        public void setMachines(List<Machine> machines) {
            this.machines = machines;
        }

        /**
         * One machine's row. Its status is a string and is separate from the reply's outer int
         * status.
         */
        public static class Machine {

            private String machine_type;
            private String status_text;
            /**
             * Capitalised to match the key exactly; renaming it to serialNumber would stop a
             * name-matching mapper from filling it.
             */
            private String SerialNumber;
            private String status;
            private String label_id;
            /**
             * Remaining time as text; no unit or format is enforced here.
             */
            private String left_time;
            private String license_plate;
            private String CoplSerialNumber;
            private String sub_type;

            public String getMachine_type() {
                return machine_type;
            }

            public void setMachine_type(String machine_type) {
                this.machine_type = machine_type;
            }

            public String getStatus_text() {
                return status_text;
            }

            public void setStatus_text(String status_text) {
                this.status_text = status_text;
            }

            public String getSerialNumber() {
                return SerialNumber;
            }

            /**
             * Assigns without this. because the parameter's name differs from the field's only in
             * the case of its first letter.
             */
            public void setSerialNumber(String serialNumber) {
                SerialNumber = serialNumber;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getLabel_id() {
                return label_id;
            }

            public void setLabel_id(String label_id) {
                this.label_id = label_id;
            }

            public String getLeft_time() {
                return left_time;
            }

            public void setLeft_time(String left_time) {
                this.left_time = left_time;
            }

            public String getLicense_plate() {
                return license_plate;
            }

            public void setLicense_plate(String license_plate) {
                this.license_plate = license_plate;
            }

            public String getCoplSerialNumber() {
                return CoplSerialNumber;
            }

            public void setCoplSerialNumber(String coplSerialNumber) {
                CoplSerialNumber = coplSerialNumber;
            }

            public String getSub_type() {
                return sub_type;
            }

            public void setSub_type(String sub_type) {
                this.sub_type = sub_type;
            }
        }
    }
}
